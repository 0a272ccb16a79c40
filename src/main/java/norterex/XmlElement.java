package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Element that keeps attributes in insertion order; a duplicate name fails the Guard check.
 */
public class XmlElement extends AbstractXmlNode {
    /**
     * Both lists stay null until the first attribute is set, so elements without attributes
     * allocate nothing.
     */
    private List attributes;
    private List attributeNames;

    public XmlElement(String name) {
        super(name);
    }

    public void setAttribute(String name, String value) {
        if (this.attributes != null) {
            Iterator iterator = this.attributes.iterator();

            while(iterator.hasNext()) {
                XmlAttribute attribute = (XmlAttribute)iterator.next();
                // Each existing name is checked before the add, so adding costs one pass over the
                // attributes.
                Guard.require(!Equality.equal(attribute.getName(), name));
            }
        }

        XmlAttribute attribute = new XmlAttribute(name, value);
        if (this.attributes == null) {
            // attributeNames runs parallel to attributes and is kept in step on every add.
            this.attributes = new ArrayList(5);
            this.attributeNames = new ArrayList(5);
        }

        this.attributes.add(attribute);
        this.attributeNames.add(attribute.getName());
    }

    public String getAttribute(String name) {
        XmlAttribute attribute = this.findAttribute(name);
        return attribute == null ? null : attribute.getValue();
    }

    public List getAttributeNames() {
        // An unmodifiable view: it shows later additions, but callers cannot change it.
        return this.attributeNames != null ? Collections.unmodifiableList(this.attributeNames) : Collections.emptyList();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getName());
        Iterator iterator = this.attributeIterator();

        while(iterator.hasNext()) {
            XmlAttribute attribute = (XmlAttribute)iterator.next();
            builder.append(' ');
            builder.append(attribute.toString());
        }

        return builder.toString();
    }

    public Iterator attributeIterator() {
        // Safe to call before any attribute is set; it gives an empty iterator.
        return this.attributes == null ? Collections.emptyList().iterator() : this.attributes.iterator();
    }

    /**
     * The first attribute with the name wins; setAttribute keeps names unique.
     */
    private XmlAttribute findAttribute(String name) {
        if (this.attributes == null) {
            return null;
        } else {
            Iterator iterator = this.attributes.iterator();

            XmlAttribute attribute;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                attribute = (XmlAttribute)iterator.next();
            } while(!attribute.getName().equals(name));

            return attribute;
        }
    }
}
