package norterex;

import java.util.Collections;
import java.util.Map;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Derives svn:executable from the executable bit: a set bit reports "*", a clear bit reports no
 * properties.
 */
public class ExecutablePropertyHandler extends ReadOnlyHandler {
    private static final Map executableProperty = Collections.singletonMap("svn:executable",
            SVNPropertyValue.create("*"));

    @Override
    public boolean handlesProperty(String name) {
        return "svn:executable".equals(name);
    }

    @Override
    public void onDirectoryAdded(TreeCursor cursor, String path) {}

    @Override
    public Map getProperties(TreeCursor cursor, String path) {
        return cursor.current().isExecutable() ? executableProperty : TreeSide.NO_PROPERTIES;
    }

    @Override
    public void onFileChanged(TreeCursor cursor, String path) {}

    /**
     * Any non-null value sets the bit and null clears it. Entries that are not blobs are left
     * untouched.
     */
    @Override
    public void onProperty(TreeCursor cursor, String parentPath, String name, SVNPropertyValue value) {
        TreeSide side = cursor.current();
        if (side.getKind().isBlob()) {
            side.setExecutable((value != null));
            cursor.setSide(side);
        }
    }
}
