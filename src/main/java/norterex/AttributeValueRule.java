package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.attributes.Attribute;

/**
 * An attribute value rule.
 */
public abstract class AttributeValueRule extends AttributeFileVisitor {

    private final boolean usePattern;
    private final List matchedLines;
    private final Map matchesByValue;
    private String matchedPath;
    private String pattern;

    public abstract boolean matchValue(String path, boolean usingPattern);

    /**
     * The rule removes matching attribute names from every wildcard line that matches the path and
     * records them by line pattern.
     */
    public AttributeValueRule(String pattern, boolean usePattern) {
        super(pattern);
        this.usePattern = usePattern;
        this.matchedPath = pattern;
        // The first assignment is overwritten at once; the name is what resolve starts from.
        this.matchedPath = this.name;
        this.matchedLines = new ArrayList();
        this.matchesByValue = new HashMap();
    }

    @Override
    public final boolean matchesDirectory(AttributeFile file) {
        return PathUtil.matchesPath(this.name, file.getPath(), false);
    }

    @Override
    public final boolean visitEntry(AttributeFile attributeFile, PathEntry pathEntry) {
        IgnorePattern ignorePattern = pathEntry.getPattern();
        if (ignorePattern == null) {
            return true;
        }

        if (ignorePattern.isNegated()) {
            return true;
        }

        String pathPattern = ignorePattern.getPathPattern();
        boolean matches;
        try {
            if (!this.usePattern) {
                // Only wildcard lines are considered; with usePattern the line's pattern is
                // compiled and compared as a path instead.
                matches = ignorePattern.hasWildcard() && ignorePattern.matches(this.pattern);
            }
            else {
                matches = ignorePattern.hasWildcard() && PathUtil.matchesPath(compilePattern(pathPattern), this.pattern, false);
            }
        }
        catch (RepositoryException e) {
            // A pattern that cannot be compiled is skipped, and the walk goes on.
            return true;
        }

        if (matches) {
            boolean lineRefreshed = false;
            List attributes = ((AttributeLine) pathEntry).getAttributes();
            List l = (List) this.matchesByValue.get(pathPattern);
            if (l == null) {
                l = new ArrayList();
                this.matchesByValue.put(pathPattern, l);
            }

            Iterator iterator = attributes.iterator();
            while (iterator.hasNext()) {
                Attribute attribute = (Attribute) iterator.next();
                String attributeName = attribute.getName();
                if (this.matchValue(attributeName, this.usePattern)) {
                    lineRefreshed = true;
                    iterator.remove();
                    l.add(attributeName);
                }
            }

            // Lines left with no attributes are collected and removed when leaving the directory,
            // not during iteration.
            if (lineRefreshed) {
                if (attributes.size() > 0) {
                    pathEntry.refresh();
                }
                else {
                    this.matchedLines.add(pathEntry);
                }
            }
        }

        return true;
    }

    @Override
    public final void enterDirectory(AttributeFile attributesFile) {
        // Collected lines are kept per directory, so the list is cleared on entry.
        this.matchedLines.clear();
        this.resolve(attributesFile);
    }

    @Override
    public final void leaveDirectory(AttributeFile attributesFile) {
        attributesFile.getLines().removeAll(this.matchedLines);
    }

    @Override
    public final void enterTree(FileList treeRef) {
    }

    @Override
    public final void leaveTree(FileList treeRef) {
    }

    public Map getMatchesByValue() {
        return this.matchesByValue;
    }

    private void resolve(AttributeFile attributesFile) {
        this.matchedPath = PathUtil.resolvePath(attributesFile.getPath(), this.name);
        if (this.matchedPath == null && this.name.equals(attributesFile.getPath())) {
            this.matchedPath = "";
        }

        LogHolder.checkNotNull(this.matchedPath);
        this.pattern = this.matchedPath;
    }
}
