package norterex;

import java.util.List;

import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.util.CompareUtils;

/**
 * A rule for node attributes.
 */
public class AttributeRule extends AttributeFileVisitor {

    private final Attribute attribute;
    private String matchedPath;
    private String pattern;
    private AttributeLine ownLine;
    private AttributeLine existingLine;
    private boolean lineEmptied;
    private AttributeFile currentFile;
    private int existingIndex;
    private boolean ownLineCreated;
    private boolean attributeSeen;
    private boolean found;
    boolean preserveEmpty;

    /**
     * Sets a single attribute for one path, reusing a matching wildcard line where it can and
     * otherwise writing an escaped line of its own.
     */
    public static AttributeRule create(String s, Attribute attribute, boolean preserveEmpty) {
        return new AttributeRule(s, attribute, preserveEmpty);
    }

    private AttributeRule(String pattern, Attribute attribute, boolean preserveEmpty) {
        super(pattern);
        this.attribute = attribute;
        this.pattern = pattern;
        // The pattern and the matched path are rebuilt per attributes file by resolve, relative to
        // that file's directory.
        this.matchedPath = this.name;
        this.ownLine = null;
        this.ownLineCreated = false;
        this.attributeSeen = false;
        this.found = false;
        this.existingLine = null;
        this.lineEmptied = false;
        this.existingIndex = -1;
        this.preserveEmpty = preserveEmpty;
    }

    @Override
    public boolean matchesDirectory(AttributeFile attributesFile) {
        return PathUtil.matchesPath(this.name, attributesFile.getPath(), false);
    }

    @Override
    public boolean visitEntry(AttributeFile attributeFile, PathEntry pathEntry) {
        IgnorePattern ignorePattern = pathEntry.getPattern();
        if (ignorePattern == null) {
            return true;
        }

        if (ignorePattern.isNegated()) {
            return true;
        }

        if (!ignorePattern.matches(this.pattern)) {
            // A non-matching line stops the walk only once the attribute was seen and no wildcard
            // line is pending.
            return !this.attributeSeen || this.existingLine != null;
        }

        boolean ignorePatternHasWildcard = ignorePattern.hasWildcard();
        if (this.ownLine == null) {
            // A matching wildcard line becomes the candidate to extend; a literal path gets its
            // own new line with the glob characters escaped.
            if (ignorePatternHasWildcard) {
                this.ownLine = (AttributeLine) pathEntry;
            }
            else {
                this.ownLine = new AttributeLine(new IgnorePattern(escapeGlob(this.pattern), false, false, false));
                this.ownLineCreated = true;
            }
        }

        AttributeLine attributeLine = (AttributeLine) pathEntry;
        List attributes = attributeLine.getAttributes();

        for (int j = 0; j < attributes.size(); ++j) {
            Attribute attribute = (Attribute) attributes.get(j);

            if (!this.attribute.getName().equals(attribute.getName())) {
                continue;
            }

            this.attributeSeen = true;

            // A second match after a pending wildcard line: an equal value there makes the pending
            // entry redundant, so it is removed; otherwise it is overwritten.
            if (this.existingLine != null) {
                this.found = true;
                if (CompareUtils.areEqual(attribute.getValue(), this.attribute.getValue())) {
                    this.existingLine.getAttributes().remove(this.existingIndex);
                    if (this.existingLine.getAttributes().size() == 0) {
                        this.lineEmptied = true;
                    }
                }
                else {
                    this.existingLine.getAttributes().set(this.existingIndex, this.attribute);
                }

                this.existingLine.refresh();
                return false;
            }

            // The value is already in effect, so nothing changes and the walk stops.
            if (CompareUtils.areEqual(this.attribute.getValue(), attribute.getValue())) {
                return false;
            }

            if (!ignorePatternHasWildcard) {
                this.ownLine.getAttributes().add(this.attribute);
                this.ownLine.refresh();
                return false;
            }

            // The wildcard line's value differs; remember it and keep walking to see whether a
            // broader line decides the result.
            this.existingLine = attributeLine;
            this.currentFile = attributeFile;
            this.existingIndex = j;
            return true;
        }

        return !this.attributeSeen || this.existingLine != null;
    }

    @Override
    public void enterDirectory(AttributeFile attributesFile) {
        this.resolve(attributesFile);
    }

    @Override
    public void leaveDirectory(AttributeFile attributeFile) {
    }

    @Override
    public void enterTree(FileList treeRef) {
    }

    @Override
    public void leaveTree(FileList treeRef) {
        // No later line overruled the pending wildcard entry, so it takes the new value, or is
        // dropped when the value is null.
        if (this.existingLine != null && !this.found) {
            if (this.attribute.getValue() != null) {
                this.existingLine.getAttributes().set(this.existingIndex, this.attribute);
                this.existingLine.refresh();
            }
            else {
                this.existingLine.getAttributes().remove(this.existingIndex);
                this.existingLine.refresh();
                this.lineEmptied = this.existingLine.getAttributes().size() == 0;
            }
        }

        if (this.lineEmptied) {
            this.currentFile.getLines().remove(this.existingLine);
        }

        // A reused wildcard line only gets the attribute when none was seen and the value is
        // non-null.
        if (this.ownLine != null && !this.ownLineCreated) {
            if (!this.attributeSeen && this.attribute.getValue() != null) {
                this.ownLine.getAttributes().add(this.attribute);
                this.ownLine.refresh();
            }
        }
        else {
            // If no attributes file exists for the directory, an empty one is created and added to
            // the tree.
            AttributeFile attributesFile = treeRef.findFile(this.name);
            if (attributesFile == null) {
                attributesFile = new AttributesFile("");
                treeRef.addFile(attributesFile);
            }

            this.resolve(attributesFile);
            if (this.ownLine == null) {
                if (this.attribute.getValue() == null) {
                    return;
                }

                IgnorePattern ignorePattern = new IgnorePattern(escapeGlob(this.pattern), false, false, false);
                this.ownLine = new AttributeLine(ignorePattern);
                this.ownLine.getAttributes().add(this.attribute);
                this.ownLine.refresh();
            }
            else if (!this.attributeSeen && this.attribute.getValue() != null) {
                this.ownLine.getAttributes().add(this.attribute);
                this.ownLine.refresh();
            }

            // A line with no attributes is never inserted.
            if (this.ownLine.getAttributes().size() > 0) {
                List lines = attributesFile.getLines();
                lines.add(findInsertIndex(lines, this.ownLine, true), this.ownLine);
            }
        }
    }

    @Override
    public boolean isSummary() {
        return true;
    }

    private void resolve(AttributeFile attributesFile) {
        this.matchedPath = PathUtil.resolvePath(attributesFile.getPath(), this.name);
        // A path that names the attributes file's own directory resolves to the empty string
        // instead of null.
        if (this.matchedPath == null && this.name.equals(attributesFile.getPath())) {
            this.matchedPath = "";
        }

        LogHolder.checkNotNull(this.matchedPath);
        this.pattern = this.matchedPath;
    }
}
