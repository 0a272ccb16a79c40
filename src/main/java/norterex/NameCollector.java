package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers the distinct entry names that apply within the target path, for summary output.
 */
public class NameCollector extends AttributeFileVisitor {

    private String relativePath;
    private final Set seenNames;
    private final List names;


    public static NameCollector create(String path) {
        return new NameCollector(path);
    }

    private NameCollector(String path) {
        super(path);
        seenNames = new HashSet();
        names = new ArrayList();
        relativePath = path;
    }

    public boolean matchesDirectory(AttributeFile file) {
        return PathUtil.isWithin(name, file.getPath(), false);
    }

    public boolean visitEntry(AttributeFile file, PathEntry pathEntry) {
        IgnorePattern pattern = pathEntry.getPattern();
        if (pattern == null)
            return true;
        if (pattern.isBasenameOnly() || pattern.matchesParent(relativePath)) {
            String name = pattern.getName();
            // .gitignore itself is never listed.
            if (name.equals(".gitignore"))
                return true;
            // The first entry seen for a name decides it; a negated first entry keeps that name
            // out for good.
            if (seenNames.contains(name))
                return true;
            seenNames.add(name);
            if (!pattern.isNegated() && !names.contains(name)) {
                names.add(name);
            }
        }
        return true;
    }

    public void enterDirectory(AttributeFile file) {
        relativePath = PathUtil.relativeTo(file.getPath(), name);
        if (relativePath == null) {
            if (name.equals(file.getPath())) {
                relativePath = "";
            }
        }
        LogHolder.checkNotNull(relativePath);
    }

    public void leaveDirectory(AttributeFile attributes) {
    }

    public void enterTree(FileList tree) {
    }

    public void leaveTree(FileList tree) {
    }

    public String toString() {
        return buildContent();
    }

    public boolean isSummary() {
        return true;
    }


    public String buildContent() {
        StringBuilder builder = new StringBuilder();
        // Names are emitted in reverse order of discovery, one per line; with no names the result
        // is the empty string.
        for (int i = names.size() - 1; i >= 0; i--) {
            builder.append((String) names.get(i));
            builder.append('\n');
        }

        String content = builder.toString();
        if (content == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return content;
    }

}
