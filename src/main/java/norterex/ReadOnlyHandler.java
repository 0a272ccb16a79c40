package norterex;

import java.io.InputStream;

/**
 * Base for handlers whose only state comes from tree contents; every change hook is final and does
 * nothing.
 */
public abstract class ReadOnlyHandler extends PropertyHandler {
	@Override
	public final void onFileAdded(final TreeCursor cursor, final String path) {
	}

	@Override
	public final void markDeleted(final TreeCursor cursor, final String path) {
	}

	@Override
	public final void leaveDirectory(final TreeCursor cursor, final String path) {
	}

	@Override
	public final void setEnabled(final boolean enabled) {
	}

	@Override
	public final void onDirectoryChanged(final TreeCursor cursor, final String path) {
	}

	@Override
	public final InputStream filterStream(final TreeCursor cursor, final String path, final InputStream input) {
		return input;
	}

	/**
	 * Not final, so subclasses may scan directories on read.
	 */
	@Override
	public void readDirectory(final TreeCursor cursor, final String path) {
	}
}
