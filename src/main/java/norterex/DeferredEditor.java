package norterex;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

// Holds back directory and file opens until a real change arrives, dropping them if the entry closes unchanged.
public class DeferredEditor implements PathEditor {
    private final PathEditor delegate;
    /**
     * Deferred edits in call order, oldest first. They reach the delegate only through
     * flushPending, which replays the whole queue in that order.
     */
    private final LinkedList pending;
    private final boolean deferAdds;
    private BranchLayout existenceChecker;
    private SvnPropertyOptions propertySource;

    public DeferredEditor(@NotNull PathEditor delegate, boolean deferAdds) {
        this.delegate = delegate;
        this.pending = new LinkedList();
        this.deferAdds = deferAdds;
    }

    public void setExistenceChecker(BranchLayout existenceChecker) {
        this.existenceChecker = existenceChecker;
    }

    public void setPropertySource(SvnPropertyOptions propertySource) {
        this.propertySource = propertySource;
    }

    @Override
    public void addCopy(@NotNull SvnBranchBinding path, String copyFromPath, long copyFromRevision) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void openBranch(@NotNull SvnBranchBinding path, long revision) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void flush() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void closeEntry(@NotNull SvnBranchBinding path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void targetRevision(long targetRevisionValue) {
        delegate.targetRevision(targetRevisionValue);
    }

    @Override
    public void openRoot(long revision) {
        delegate.openRoot(revision);
    }

    @Override
    public void deleteEntry(@NotNull String s, long l) {
        flushPending();
        delegate.deleteEntry(s, l);
    }

    @Override
    public void absentDir(@NotNull String s) {
        flushPending();
        delegate.absentDir(s);
    }

    @Override
    public void absentFile(@NotNull String s) {
        flushPending();
        delegate.absentFile(s);
    }

    @Override
    public void addDir(@NotNull String path, String copyFromPath, long copyFromRevision) {
        // A plain directory add is queued only when adds are not passed through, it is not a copy
        // and the existence checker has no branch for the path. Copies and known paths flush the
        // queue and go straight through.
        if (!deferAdds && copyFromPath == null && !isExisting(path)) {
            pending.add(new PendingEdit(false, path, copyFromRevision, EditOperation.ADD, copyFromPath, null, null));
        } else {
            flushPending();
            delegate.addDir(path, copyFromPath, copyFromRevision);
        }
    }

    @Override
    public void openDir(@NotNull String path, long revision) {
        // Every directory open is queued, so a directory that closes with nothing done below it
        // never reaches the delegate.
        pending.add(new PendingEdit(false, path, revision, EditOperation.OPEN, null, null, null));
    }

    @Override
    public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
        // A directory property joins the queue only while the newest queued open or add is an add,
        // a property source is set and AttributesProcessor does not handle the name. Otherwise the
        // change forces a flush.
        if (!deferAdds && hasUnflushedAdd() && propertySource != null && !AttributesProcessor.isHandledProperty(name, copyProperties(propertySource))) {
            // Keep the change together with the deferred directory add
            pending.add(new PendingEdit(false, null, -1L, EditOperation.CHANGE_PROPERTY, null, name, value));
        } else {
            flushPending();
            delegate.changeDirProperty(name, value);
        }
    }

    @Override
    public void closeDir() throws WrappedException {
        // A non-empty queue means this directory's own open or add was never sent. It is dropped
        // and the delegate sees no close for it. This assumes the queue's newest open or add
        // belongs to the directory being closed.
        if (pending.size() > 0) {
            discardPending();
        } else {
            delegate.closeDir();
        }
    }

    @Override
    public void addFile(@NotNull String s, String s1, long l) {
        flushPending();
        delegate.addFile(s, s1, l);
    }

    @Override
    public void openFile(@NotNull String path, long revision) {
        // File opens are queued like directory opens, so a file closed with no delta or property
        // change is never forwarded.
        pending.add(new PendingEdit(true, path, revision, EditOperation.OPEN, null, null, null));
    }

    @Override
    public void changeFileProperty(@NotNull String s, @NotNull String s1, SVNPropertyValue value) {
        flushPending();
        delegate.changeFileProperty(s, s1, value);
    }

    @Override
    public void closeFile(@NotNull String s, String textChecksum) throws WrappedException {
        // Same rule as closeDir: the file's open is still queued, so the open is dropped and no
        // close is sent.
        if (pending.size() > 0) {
            discardPending();
        } else {
            delegate.closeFile(s, textChecksum);
        }
    }

    @Override
    public SVNCommitInfo closeEdit() throws WrappedException {
        return delegate.closeEdit();
    }

    @Override
    public void abortEdit() {
        flushPending();
        delegate.abortEdit();
    }

    @Override
    public void applyTextDelta(@NotNull String s, String baseChecksum) {
        flushPending();
        delegate.applyTextDelta(s, baseChecksum);
    }

    @Override
    public OutputStream textDeltaChunk(@NotNull String s, @NotNull SVNDiffWindow window) {
        flushPending();
        return delegate.textDeltaChunk(s, window);
    }

    @Override
    public void textDeltaEnd(@NotNull String s) {
        flushPending();
        delegate.textDeltaEnd(s);
    }

    @Override
    public void complete() {
        delegate.complete();
    }

    private void flushPending() {
        Iterator it = pending.iterator();
        while (it.hasNext()) {
            PendingEdit lp = (PendingEdit) it.next();
            lp.replay(delegate);
        }
        // Clearing only after every replay means an exception thrown mid-replay leaves the queue
        // unchanged.
        pending.clear();
    }

    // Drops deferred edits back to and including the most recent open or add
    private void discardPending() {
        // This relies on an OPEN or ADD sitting below any queued property changes. On an empty
        // queue, removeLast throws NoSuchElementException. Example: queue [OPEN a, ADD b,
        // CHANGE_PROPERTY] becomes [OPEN a].
        PendingEdit lp;
        do {
            lp = (PendingEdit) pending.removeLast();
        } while (lp.operation != EditOperation.OPEN && lp.operation != EditOperation.ADD);
    }

    /**
     * With no checker set, every path counts as not existing.
     */
    private boolean isExisting(String path) {
        return existenceChecker != null && existenceChecker.findBranchByRemote(path) != null;
    }

    private boolean hasUnflushedAdd() {
        // Walks from the newest entry and stops at the first OPEN or ADD, skipping property
        // changes in between. An empty queue gives false.
        int i = pending.size() - 1;

        while (i >= 0) {
            PendingEdit lp = (PendingEdit) pending.get(i);

            if (lp.operation == EditOperation.OPEN) {
                return false;
            }

            if (lp.operation == EditOperation.ADD) {
                return true;
            }

            i--;
        }

        return false;
    }

    @NotNull
    private SvnPropertyOptions copyProperties(@NotNull SvnPropertyOptions ph) {
        // Copies the externals, ignores, eol and tags flags into a new instance, passing false
        // as the last flag, so the shared property source is not handed to AttributesProcessor.
        return new SvnPropertyOptions(ph.isProcessExternals(), ph.isProcessIgnores(), ph.isProcessEols(), ph.isProcessTags(), false);
    }
}
