package norterex;

/**
 * A named item with a raw name and a label used by {@code toString()}.
 *
 */
public class NamedItem implements Named {
    /** The raw name of the item */
    private final String name;

    /** The pretty label of the item. */
    private final String label;

    public NamedItem(String name) {
        this.name = name;
        // The label is always the same as the name here.
        label = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return label;
    }
}
