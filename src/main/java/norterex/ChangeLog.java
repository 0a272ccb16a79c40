package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Records editor events while recording is enabled and replays them to another editor.
 */
public class ChangeLog implements NodeEditor {

    private final List changes;
    private boolean recording;
    private long revision;


    public ChangeLog() {
        changes = new ArrayList();
    }

    /**
     * Receiving a revision turns recording on, so events before it are ignored unless setRecording
     * is called.
     */
    public void onRevision(long newRevision) {
        recording = true;
        revision = newRevision;
    }

    public void onProperty(boolean notification, String name, String value, SVNPropertyValue svnPropertyValue) {
        if (!recording) {
            return;
        }
        ChangeRecord record = new ChangeRecord(ChangeKind.CHANGED_PROPERTY_VALUE);
        record.setForce(notification);
        record.setPath(name);
        record.setSourcePath(value);
        record.setPropertyValue(svnPropertyValue);
        changes.add(record);
    }

    public void onPath(String path) {
        if (!recording) {
            return;
        }

        // A new empty-directory record is skipped when a recorded one already covers the path;
        // recorded ones under the new path are dropped.
        if (canAddEmptyDirectory(path)) {
            ChangeRecord record = new ChangeRecord(ChangeKind.LOG_EMPTY_DIRECTORY);
            record.setPath(path);
            changes.add(record);
        }
    }

    public void onDelete(String path) {
        if (!recording) {
            return;
        }

        // Same collapsing for deletions: a covered delete is skipped and recorded deletes it
        // covers are removed.
        if (canAddDeletion(path)) {
            final ChangeRecord record = new ChangeRecord(ChangeKind.LOG_DELETED);
            record.setPath(path);
            changes.add(record);
        }
    }

    public void onClose() {
    }


    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Replays records in insertion order between onRevision and onClose; with nothing recorded it
     * still sends both.
     */
    public void replay(NodeEditor editor) {
        editor.onRevision(revision);
        Iterator iterator = changes.iterator();
        while (iterator.hasNext()) {
            ChangeRecord record = (ChangeRecord) iterator.next();
            record.dispatch(editor);
        }
        editor.onClose();
    }

    private boolean canAddEmptyDirectory(String path) {
        Iterator iterator = changes.iterator();
        while (iterator.hasNext()) {
            ChangeRecord change = (ChangeRecord) iterator.next();
            if (change.getKind() != ChangeKind.LOG_EMPTY_DIRECTORY) {
                continue;
            }

            String directoryPath = change.getPath();
            if (PathUtil.isWithin(directoryPath, path, false)) {
                return false;
            }

            if (PathUtil.isWithin(path, directoryPath, true)) {
                iterator.remove();
            }
        }
        return true;
    }

    private boolean canAddDeletion(String change) {
        Iterator iterator = changes.iterator();
        while (iterator.hasNext()) {
            ChangeRecord record = (ChangeRecord) iterator.next();
            if (record.getKind() != ChangeKind.LOG_DELETED) {
                continue;
            }

            String deletionChange = record.getPath();
            if (PathUtil.isWithin(change, deletionChange, true)) {
                return false;
            }

            if (PathUtil.isWithin(deletionChange, change, true)) {
                iterator.remove();
            }
        }
        return true;
    }
}
