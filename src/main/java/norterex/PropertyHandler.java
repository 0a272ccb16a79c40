package norterex;

import java.io.InputStream;
import java.util.Map;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Keeps one kind of svn property in step with a Git tree: reports the property values of a path,
 * takes new values, and follows the tree walk through its directories and files.
 */
public abstract class PropertyHandler {

	/**
	 * Tells whether this handler is responsible for the named property. Callers pass values on
	 * only for names it handles.
	 */
	public abstract boolean handlesProperty(String property);

	/**
	 * The properties of this kind that the path has; TreeSide.NO_PROPERTIES when none.
	 */
	public abstract Map getProperties(TreeCursor cursor, String path);

	/**
	 * Reads what the handler keeps in the directory of the tree.
	 */
	public abstract void readDirectory(TreeCursor cursor, String path);

	public abstract void onFileAdded(TreeCursor cursor, String path);

	public abstract void markDeleted(TreeCursor cursor, String path);

	public abstract void leaveDirectory(TreeCursor cursor, String path);

	public abstract void onDirectoryChanged(TreeCursor cursor, String path);

	/**
	 * A disabled handler is still called by the walk. What it does then is up to the subclass.
	 */
	public abstract void setEnabled(boolean enabled);

	/**
	 * Lets the handler convert the content of a file while it is read; handlers that leave content
	 * alone return the input.
	 */
	public abstract InputStream filterStream(TreeCursor cursor, String path, InputStream input);

	/**
	 * Writes back what the handler keeps in the directory; handlers that keep nothing in files of
	 * the tree write nothing.
	 */
	public void writeDirectory(TreeCursor cursor, String path) {
	}

	/**
	 * Sets or, with a null value, removes a property of the path; passed on to onProperty.
	 */
	public void setProperty(TreeCursor cursor, String path, String property, SVNPropertyValue value) {
		// Subclasses override onProperty rather than this method, so both setting and removing go
		// through one place.
		onProperty(cursor, path, property, value);
	}

	/**
	 * Applies a property value to the tree entry; handlers that take no values ignore it.
	 */
	public void onProperty(TreeCursor cursor, String path, String property, SVNPropertyValue value) {
	}

	/**
	 * Does nothing by default. Override only handlers that track added directories.
	 */
	public void onDirectoryAdded(TreeCursor cursor, String path) {
	}

	public void onFileChanged(TreeCursor cursor, String path) {
	}
}
