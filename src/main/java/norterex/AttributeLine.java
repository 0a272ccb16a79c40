package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.Attributes;

/**
 * An attribute line.
 */
public class AttributeLine extends PathEntry {

    private final List attributes;

    public AttributeLine(String path) {
        this();
        setPath(path);
    }

    public AttributeLine(IgnorePattern ignorePattern) {
        super(ignorePattern);
        this.path = ignorePattern.toString();
        this.attributes = new ArrayList();
    }

    public AttributeLine() {
        this.attributes = new ArrayList();
    }

    @Override
    protected IgnorePattern parsePattern(String pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        else {
            this.attributes.clear();
            // Parsing refills the attribute list, and a null pattern leaves the line without one.
            String ignorePattern = Attributes.parseTokens(pattern, this.attributes);
            return ignorePattern == null ? null : new IgnorePattern(ignorePattern);
        }
    }

    @Override
    public void refresh() {
        // Rebuilds the text as the pattern followed by the attributes, sorted in descending name
        // order.
        StringBuilder output = new StringBuilder(this.pattern.toString());

        sortAttributes(this.attributes);

        Iterator iterator = this.attributes.iterator();
        while (iterator.hasNext()) {
            Attribute item = (Attribute) iterator.next();
            output.append(' ');
            output.append(item.toString());
        }

        this.path = output.toString();
    }

    @Override
    public boolean samePattern(PathEntry other) {
        if (other == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (!super.samePattern(other)) {
            return false;
        }

        if (!(other instanceof AttributeLine)) {
            return false;
        }

        AttributeLine attributeLine = (AttributeLine) other;
        // Attribute order and duplicates are ignored when comparing.
        return new HashSet(this.getAttributes()).equals(new HashSet(attributeLine.getAttributes()));
    }

    public List getAttributes() {
        List attributes = this.attributes;
        if (attributes == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        else {
            return attributes;
        }
    }

    private static void sortAttributes(List list) {
        Collections.sort(list, new AttributeNameComparator());
    }
}
