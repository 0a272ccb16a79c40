package norterex;

/**
 * A name and value pair of an XML element.
 */
public class XmlAttribute {
    private final String name;
    private final String value;

    public XmlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Gives e.g. k="a" for name k and value a. No characters are escaped.
        return this.name + "=\"" + this.value + "\"";
    }
}
