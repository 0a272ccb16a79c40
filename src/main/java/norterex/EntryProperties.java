package norterex;

import java.util.Map;

import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Passes the svn:entry: properties of the nodes (last changed revision, date and author) on to
 * the node editor instead of storing them: they describe the entry, not its content.
 */
public class EntryProperties extends ReadOnlyHandler {
    private final NodeEditor editor;
    private final BranchRevisionEditor target;

    public EntryProperties(NodeEditor editor, BranchRevisionEditor target) {
        this.editor = editor;
        this.target = target;
    }

    /**
     * Whether a property is a versioned one, as opposed to the entry and working copy properties
     * that Subversion keeps about a node.
     */
    public static boolean isProperty(String name) {
        // The counterpart of handlesProperty: this accepts versioned properties, that one the
        // svn:entry: ones.
        return SVNProperty.isRegularProperty(name);
    }

    public BranchRevisionEditor getTarget() {
        return this.target;
    }

    @Override
    public boolean handlesProperty(String name) {
        // Only svn:entry: properties reach this handler; versioned and working copy ones go
        // elsewhere.
        return SVNProperty.isEntryProperty(name);
    }

    @Override
    public void onDirectoryAdded(TreeCursor cursor, String path) {}

    @Override
    public Map getProperties(TreeCursor cursor, String path) {
        // Reports no properties of its own, since entry properties are passed on and not kept.
        return TreeSide.NO_PROPERTIES;
    }

    @Override
    public void onFileChanged(TreeCursor cursor, String path) {}

    @Override
    public void onProperty(TreeCursor cursor, String parentPath, String name, SVNPropertyValue value) {
        // Forwards each entry property with whether the current node is a directory, so the editor
        // can attach it to the right kind of node.
        this.editor.onProperty(cursor.current().getKind().isTree(), parentPath, name, value);
    }
}
