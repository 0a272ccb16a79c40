package norterex;

/**
 * A property handler whose properties are kept out of the stored svn properties: the handler
 * writes them into files of the tree instead (.gitignore, .gitattributes).
 */
public abstract class ExcludedPropertyFilter extends PropertyHandler {

    /**
     * Called for each directory of the tree, so the handler can build its files there.
     */
    public abstract void visitDirectory(TreeCursor cursor, String path);

    /**
     * Reading a directory builds the handler's files there.
     */
    @Override
    public void readDirectory(TreeCursor cursor, String path) {
        // Subclasses implement only visitDirectory; reading goes through it.
        visitDirectory(cursor, path);
    }

    public boolean excludes(String propertyName) {
        // A property is excluded exactly when this handler handles it.
        return handlesProperty(propertyName);
    }
}
