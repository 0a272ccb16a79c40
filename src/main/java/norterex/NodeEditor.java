package norterex;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Receives per-revision node events; NONE ignores them all.
 */
public interface NodeEditor {
	NodeEditor NONE = new NoOpNodeEditor();

	void onRevision(final long revision);

	void onProperty(final boolean dir, final String dirPath, final String property, final SVNPropertyValue value);

	void onPath(final String path);

	void onDelete(final String path);

	void onClose();
}
