package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Handles no properties. onFileChanged removes gitlink entries and remembers them by full path,
 * and onDirectoryAdded restores those lying directly inside the added directory.
 */
public class SubmoduleHandler extends ReadOnlyHandler {
    private final Map submodules = new HashMap();

    @Override
    public boolean handlesProperty(String name) {
        return false;
    }

    @Override
    public void onDirectoryAdded(TreeCursor cursor, String addedDir) {
        for (Iterator<Map.Entry> i = this.submodules.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = i.next();
            String submodulePath = (String)entry.getKey();
            TreeSide submodule = (TreeSide)entry.getValue();
            if (!PathUtil.isUnderPath(submodulePath, addedDir, true))

                continue;
            String relativeSubmodulePath = PathUtil.relativeOrNull(addedDir, submodulePath);
            // Only direct children of the added directory are restored; deeper ones stay pending.
            // An existing entry at that name is kept, but the remembered gitlink is dropped either
            // way.
            if (relativeSubmodulePath == null || relativeSubmodulePath.length() == 0 || relativeSubmodulePath.contains("/"))

                continue;
            cursor.select(relativeSubmodulePath);
            if (cursor.current().isMissing())
                cursor.setSide(submodule);
            i.remove();
        }
        // Clears the selection once all pending gitlinks have been checked.
        cursor.select(null);
    }

    @Override
    public Map getProperties(TreeCursor cursor, String path) {
        return TreeSide.NO_PROPERTIES;
    }

    @Override
    public void onFileChanged(TreeCursor cursor, String path) {
        // Scans the children after the current position until the cursor runs out. Gitlinks are
        // recorded, then each is marked REMOVED before the final mark.
        List childNames = new ArrayList();
        cursor.mark();
        while (true) {
            cursor.advance();
            TreeSide current = cursor.current();
            if (current.isMissing()) {
                for (String name : (List<String>) childNames) {
                    cursor.select(name);
                    cursor.setSide(TreeSide.REMOVED);
                }
                cursor.mark();
                return;
            }
            if (current.getKind() != FileKind.GITLINK)

                continue;
            childNames.add(current.getName());
            this.submodules.put(PathUtil.joinPaths(path, current.getName()), current);
        }
    }

    @Override
    public void onProperty(TreeCursor cursor, String parentPath, String name, SVNPropertyValue property) {}
}
