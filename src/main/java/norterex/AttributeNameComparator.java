package norterex;

import java.util.Comparator;

import org.eclipse.jgit.attributes.Attribute;

final class AttributeNameComparator implements Comparator {

    public int compareByNameDesc(Attribute attribute, Attribute other) {
        // Negated, so names sort in descending order.
        return -attribute.getName().compareTo(other.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByNameDesc((Attribute) o1, (Attribute) o2);
    }
}
