package norterex;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.CompareUtils;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Turns the differences between sourceTree and targetTree into PathEditor calls for one revision,
 * and records in changed whether any edit was sent. While skipper is active, or when it matches
 * the entry's path against filter, no edit is sent and markSkipped is called instead.
 */
public class RevisionDeltaEditor extends AbstractTreeMerger {
    private final Map dirProperties;
    private final String copyFromPath;
    private final long copyFromRevision;
    private final long revision;
    private final GitSvnRepository localInfo;
    private final SvnBranchBinding filter;
    private final EditFlag skipper;
    private final PropertyProvider propertyReader;
    private final PathEditor editor;
    private final List changedPaths;
    private final List deletedPaths;
    private final List addedPaths;
    private final TreeCursor targetTree;
    private final TreeCursor sourceTree;
    private boolean changed;
    private OperationProgressListener progress;
    private final String targetPath;

    public RevisionDeltaEditor(GitSvnRepository localInfo, PathEditor editor, String targetPath, String copyFromPath, long revision, long copyFromRevision, Map properties, EditFlag skipper, SvnBranchBinding filter, PropertyProvider propertyReader, List added, List deleted, List changed, TreeCursor source, TreeCursor target, OperationProgressListener progress) {
        super(targetPath);

        this.targetPath = targetPath;
        this.editor = editor;
        this.copyFromPath = copyFromPath;
        this.revision = revision;
        this.localInfo = localInfo;
        this.copyFromRevision = copyFromRevision;
        this.dirProperties = properties;
        this.filter = filter;
        this.propertyReader = propertyReader;
        this.addedPaths = added;
        this.deletedPaths = deleted;
        this.changedPaths = changed;
        this.sourceTree = source;
        this.targetTree = target;
        this.progress = progress;
        this.skipper = skipper;
        this.changed = false;
    }

    @Override
    protected void onAdded(String name, String svnPath, TreePair pair, TreeSide before, TreeSide after) {
        // The directory is opened only for a non-zero kind. onNewFile closes it under the same
        // condition, so both checks must stay in step.
        if (!skipper.isActive() && !skipper.matches(filter, pair.getPath(), false)) {
            if (pair.getKind() != 0) {
                progress.onEntry(revision, name, true, LogMessage.openingDirectory, -1L);
                editor.openDir(name, getBaseRevision());
            }

            Map oldProps = before.getProperties();
            Map newProps = after.getProperties();

            // Old properties are sent when their value differs from the new one; a property absent
            // on the new side is sent as null.
            for (String prop : (Set<String>) oldProps.keySet()) {
                SVNPropertyValue value = (SVNPropertyValue) oldProps.get(prop);
                SVNPropertyValue newValue = (SVNPropertyValue) newProps.get(prop);
                if (!CompareUtils.areEqual(value, newValue)) {
                    progress.onEntry(revision, name, true, LogMessage.sendingProperties, -1L);
                    editor.changeDirProperty(prop, newValue);
                    changed = true;
                }
            }

            // Properties present only on the new side are sent with their value.
            for (String prop : (Set<String>) newProps.keySet()) {
                if (!oldProps.containsKey(prop)) {
                    SVNPropertyValue value = (SVNPropertyValue) newProps.get(prop);
                    progress.onEntry(revision, name, true, LogMessage.sendingProperties, -1L);
                    editor.changeDirProperty(prop, value);
                    changed = true;
                }
            }

        } else {
            skipper.markSkipped();
        }
    }

    /**
     * openFile here is always followed by closeFile below. svn:executable is left out of the
     * property edits when the local repository does not support it.
     */
    @Override
    protected void onRemoved(String name, String svnPath, TreePair pair, TreeSide before, TreeSide after) throws WrappedException {
        if (!skipper.isActive() && !skipper.matches(filter, pair.getPath(), false)) {
            progress.onEntry(revision, name, true, LogMessage.openingFile, -1L);
            editor.openFile(name, getBaseRevision());

            Map oldProps = before.getProperties();
            Map newProps = after.getProperties();

            for (String prop : (Set<String>) oldProps.keySet()) {
                if (!prop.equals("svn:executable") || GitUtils.supportsExecutable(localInfo)) {
                    SVNPropertyValue value = (SVNPropertyValue) oldProps.get(prop);
                    SVNPropertyValue newValue = (SVNPropertyValue) newProps.get(prop);
                    if (!CompareUtils.areEqual(value, newValue)) {
                        progress.onEntry(revision, name, true, LogMessage.sendingPropertiesAlt, -1L);
                        editor.changeFileProperty(name, prop, newValue);
                        changed = true;
                    }
                }
            }

            for (String prop : (Set<String>) newProps.keySet()) {
                if ((prop.equals("svn:executable") && !GitUtils.supportsExecutable(localInfo)) || oldProps.containsKey(prop)) {
                    continue;
                }
                progress.onEntry(revision, name, true, LogMessage.sendingPropertiesAlt, -1L);
                SVNPropertyValue value = (SVNPropertyValue) newProps.get(prop);
                editor.changeFileProperty(name, prop, value);
                changed = true;
            }

            ObjectKey oldKey = before.getObjectKey();
            ObjectKey newKey = after.getObjectKey();

            String md5;
            if (hasContentChange(pair.getPath(), oldKey, newKey)) {
                progress.onEntry(revision, name, true, LogMessage.sendingDelta, -1L);
                md5 = sendFileDelta(editor, name, pair, oldKey, newKey);
                changed = true;
            } else {
                // Even when the content is unchanged, closeFile needs the checksum, so it is taken
                // from the base side.
                md5 = readBaseText(pair);
            }
            editor.closeFile(name, md5);
        } else {
            skipper.markSkipped();
        }
    }

    @Override
    protected void onModified(String name, String svnPath, TreePair pair, TreeSide before, TreeSide after) throws VcsException {
        if (!skipper.isActive() && !skipper.matches(filter, pair.getPath(), false)) {
            assertPropsPresent(pair.getPath(), dirProperties, before, after);
            String copyPathValue = (String) dirProperties.get(pair.getPath());
            long copyRevision = -1L;

            if (copyPathValue != null) {
                String sourceBase = copyFromPath != null ? copyFromPath : targetPath;
                copyPathValue = PathUtil.joinPaths(sourceBase, copyPathValue);
                copyRevision = getBaseRevision();
            }

            if (pair.getKind() > 0) {
                progress.onEntry(revision, name, true, LogMessage.addingDirectory, -1L);
                editor.addDir(name, copyPathValue, copyRevision);
            }

            // All properties from propertyReader are sent, not only differences, and changed is
            // set even when there are none.
            Map props = propertyReader.getProperties(localInfo, pair.getPath(), after);
            for (String prop : (Set<String>) props.keySet()) {
                progress.onEntry(revision, name, true, LogMessage.sendingProperties, -1L);
                SVNPropertyValue value = (SVNPropertyValue) props.get(prop);
                editor.changeDirProperty(prop, value);
            }
            changed = true;
        } else {
            skipper.markSkipped();
        }
    }

    @Override
    protected void onReplaced(String name, String svnPath, TreePair pair, TreeSide before, TreeSide after) throws VcsException {
        if (!skipper.isActive() && !skipper.matches(filter, pair.getPath(), false)) {
            assertPropsPresent(pair.getPath(), dirProperties, before, after);
            String copyPathValue = (String) dirProperties.get(pair.getPath());
            long copyRevision = -1L;

            if (copyPathValue != null) {
                String sourceBase = copyFromPath != null ? copyFromPath : targetPath;
                copyPathValue = PathUtil.joinPaths(sourceBase, copyPathValue);
                copyRevision = getBaseRevision();
            }

            progress.onEntry(revision, name, true, LogMessage.addingFile, -1L);
            editor.addFile(name, copyPathValue, copyRevision);

            Map props = propertyReader.getProperties(localInfo, pair.getPath(), after);
            for (String prop : (Set<String>) props.keySet()) {
                if (!prop.equals("svn:executable") || GitUtils.supportsExecutable(localInfo)) {
                    progress.onEntry(revision, name, true, LogMessage.sendingPropertiesAlt, -1L);
                    SVNPropertyValue value = (SVNPropertyValue) props.get(prop);
                    editor.changeFileProperty(name, prop, value);
                }
            }

            // A null source key makes the delta go against empty content.
            String md5 = sendFileDelta(editor, name, pair, null, after.getObjectKey());
            editor.closeFile(name, md5);
            changed = true;
        } else {
            skipper.markSkipped();
        }
    }

    @Override
    protected void onAddedDirectory(String name, String svnPath, TreePair pair, TreeSide before, TreeSide after) {
        if (!skipper.isActive()) {
            if (!skipper.matches(filter, pair.getPath(), false)) {
                progress.onEntry(revision, name, true, LogMessage.deletingDirectory, -1L);
                editor.deleteEntry(name, getBaseRevision());
                changed = true;
            }
        }
    }

    @Override
    protected void onRemovedDirectory(String name, String svnPath, TreePair pair, TreeSide before, TreeSide after) {
        if (!skipper.isActive()) {
            if (!skipper.matches(filter, pair.getPath(), false)) {
                progress.onEntry(revision, name, true, LogMessage.deletingFile, -1L);
                editor.deleteEntry(name, getBaseRevision());
                changed = true;
            }
        }
    }

    /**
     * This closes the directory that onAdded opened. While skipping, nothing was opened, so the
     * skip is cleared instead.
     */
    @Override
    protected void onNewFile(String name, TreePair pair, TreeSide before, TreeSide after) throws WrappedException {
        if (skipper.isActive()) {
            skipper.clearSkip();
        } else {
            if (pair.getKind() != 0) {
                editor.closeDir();
            }
        }
    }

    @Override
    protected void onDeletedFile(String name, TreePair pair, TreeSide before, TreeSide after) {
        if (skipper.isActive()) {
            skipper.clearSkip();
        }
    }

    /**
     * The edit is aborted before throwing, so no half-sent edit is left open.
     */
    @Override
    protected void onChanged(String name, TreePair pair, TreeSide before, TreeSide after) {
        editor.abortEdit();
        throw new UnsupportedOperationException();
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * sourceHash must not be null. Equal keys still count as changed when both trees are
     * PrefixedTreeCursor and the eol or text attribute for path differs. Otherwise equal keys mean
     * unchanged.
     */
    private boolean hasContentChange(String path, ObjectKey sourceHash, ObjectKey targetHash) {
        if (!sourceHash.equals(targetHash)) {
            return true;
        } else {
            if (sourceTree instanceof PrefixedTreeCursor && targetTree instanceof PrefixedTreeCursor) {
                AttributesFileList sourceAttrs = ((PrefixedTreeCursor)sourceTree).getMapper().getAttributeFile();
                AttributesFileList targetAttrs = ((PrefixedTreeCursor)targetTree).getMapper().getAttributeFile();

                TextAttributes sourceText = new TextAttributes();
                sourceAttrs.walk(AttributeLookup.lookup(path, sourceText));

                TextAttributes targetText = new TextAttributes();
                targetAttrs.walk(AttributeLookup.lookup(path, targetText));

                if (!CompareUtils.areEqual(sourceText.getEolValue(), targetText.getEolValue())) {
                    return true;
                }

                if (!CompareUtils.areEqual(sourceText.getTextValue(), targetText.getTextValue())) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Stream 1 is the target side and stream 0 the base side. With a source key, the base checksum
     * goes to applyTextDelta; without one, it is null and the delta runs against
     * SVNFileUtil.DUMMY_IN. Both streams are closed even when sending fails.
     */
    @SneakyThrows
    private String sendFileDelta(PathEditor editor, String name, TreePair pair, ObjectKey sourceHash, ObjectKey targetHash) {
        InputStream sourceStream = null;
        InputStream targetStream = null;
        try {
            targetStream = pair.openStream(1);
            SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator();
            if (sourceHash != null) {
                sourceStream = pair.openStream(0);
                editor.applyTextDelta(name, readBaseText(pair));
                return deltaGenerator.sendDelta(name, sourceStream, 0L, targetStream, new ErrorTranslatingEditor(editor), true);
            }
            editor.applyTextDelta(name, null);
            return deltaGenerator.sendDelta(name, SVNFileUtil.DUMMY_IN, 0L, targetStream, new ErrorTranslatingEditor(editor), true);
        } finally {
            SvnFileUtils.closeQuietly(sourceStream);
            SvnFileUtils.closeQuietly(targetStream);
        }
    }

    /**
     * Passes only when before or after is missing.
     */
    private void assertPropsPresent(String path, Map properties, TreeSide before, TreeSide after) throws VcsException {
        if (!before.isMissing() && !after.isMissing()) {
            throw new VcsException("Shouldn't be executed, bug");
        }
    }

    /**
     * While copying, the copy source revision is the base; otherwise the current revision is.
     */
    private long getBaseRevision() {
        return copyFromPath == null ? revision : copyFromRevision;
    }

    /**
     * Returns the MD5 of the base side, and closes the stream on every path.
     */
    private String readBaseText(TreePair pair) {
        InputStream stream = pair.openStream(0);
        try {
            return Md5Digest.computeMd5(stream, false);
        } finally {
            SvnFileUtils.closeQuietly(stream);
        }
    }
}
