package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * No-op implementation of every PathEditor callback, so subclasses override only the events they
 * need.
 */
public abstract class AbstractEditorAdapter implements PathEditor {
	public AbstractEditorAdapter() {
	}

	public void openRoot(long revision) {
	}

	public void absentDir(@NotNull final String name) {
	}

	public void absentFile(@NotNull final String name) {
	}

	public void abortEdit() {
	}

	public void addCopy(@NotNull final SvnBranchBinding binding, final String copyFromPath, final long copyFromRevision) {
	}

	public void openBranch(@NotNull final SvnBranchBinding binding, final long revision) {
	}

	public void flush() {
	}

	public void closeEntry(@NotNull final SvnBranchBinding binding) {
	}

	public void targetRevision(long revision) {
	}

	public void deleteEntry(@NotNull final String path, final long revision) {
	}

	public void addDir(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
	}

	public void openDir(@NotNull final String path, final long revision) {
	}

	public void changeDirProperty(@NotNull final String name, final SVNPropertyValue value) {
	}

	public void closeDir() {
	}

	public void addFile(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
	}

	public void openFile(@NotNull final String path, final long revision) {
	}

	public void changeFileProperty(@NotNull final String path, @NotNull final String propertyName, final SVNPropertyValue propertyValue) {
	}

	public void closeFile(@NotNull final String path, final String textChecksum) throws WrappedException {
	}

	/**
	 * Returns null, giving no commit info unless a subclass overrides this.
	 */
	public SVNCommitInfo closeEdit() {
		return null;
	}

	public void applyTextDelta(@NotNull final String path, final String baseChecksum) {
	}

	/**
	 * Returns null, so delta data is dropped unless a subclass supplies a stream.
	 */
	public OutputStream textDeltaChunk(@NotNull final String path, @NotNull final SVNDiffWindow diffWindow) {
		return null;
	}

	public void textDeltaEnd(@NotNull final String path) {
	}

	public void complete() {
	}
}
