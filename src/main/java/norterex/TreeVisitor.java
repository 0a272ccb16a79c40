package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the files and directories that a repository scanner finds while it walks the working
 * tree.
 */
public interface TreeVisitor {
	/**
	 * Called for each file the scan finds; directories go to visitDirectory instead, with the
	 * scan's outcome.
	 */
	void visitFile(@NotNull FileInfo file);

	/**
	 * Called for each directory with what the scan found there; the visitor may scan it further.
	 */
	void visitDirectory(@NotNull DirInfo dir, @NotNull ScanOutcome fileState);

	/**
	 * The label that progress shows while path is scanned.
	 */
	String getLabel(VfsPath path);

	/**
	 * Whether the scan still reports to this visitor.
	 */
	boolean isEnabled();
}
