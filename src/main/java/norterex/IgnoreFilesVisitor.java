package norterex;

import java.util.Set;

public abstract class IgnoreFilesVisitor extends ExcludedPropertyFilter {
    protected abstract Set listChildren(String path);

    protected abstract void enterDirectory(TreeCursor cursor, String path);

    @Override
    public final void setEnabled(boolean enabled) {}

    /**
     * Selects every child except .gitignore and .gitattributes. A child missing on the cursor is
     * created as a tree. An empty child set returns without calling mark.
     */
    @Override
    public final void visitDirectory(TreeCursor cursor, String path) {
        enterDirectory(cursor, path);
        Set children = listChildren(path);
        if (children.size() <= 0)
            return;
        for (String child : (Set<String>) children) {
            String name = PathUtil.lastSegment(child);
            if (".gitignore".equals(name) ||
                    ".gitattributes".equals(name))

                continue;
            cursor.select(child);
            if (cursor.current().isMissing()) {
                cursor.descend();
                cursor.current().setKind(FileKind.TREE);
            }
        }
        cursor.mark();
    }
}
