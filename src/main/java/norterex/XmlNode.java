package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Tree node shared by the XML reader and writer.
 */
public interface XmlNode {
    String getName();

    void addChild(XmlNode child);

    XmlNode getChild(String name);

    Iterator childIterator();

    boolean hasChildren();

    void setAttribute(String name, String value);

    String getAttribute(String name);

    List getAttributeNames();

    void appendText(String text);

    String getText();
}
