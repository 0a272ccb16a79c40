package norterex;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Stateless, so one shared instance can serve as NodeEditor.NONE.
 */
final class NoOpNodeEditor implements NodeEditor {
	public void onRevision(final long revision) {
	}

	public void onProperty(final boolean dir, final String dirPath, final String property, final SVNPropertyValue value) {
	}

	public void onPath(final String path) {
	}

	public void onDelete(final String path) {
	}

	public void onClose() {
	}
}
