package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlUtils2 {

  /**
   * Returns the attribute value and throws XmlException when the node has no attribute of that
   * name, so callers never see null.
   */
  public static String requireAttribute(XmlNode node, String name) throws XmlException {
    String result = node.getAttribute(name);

    if (result == null) throw new XmlException("Found no attribute with name '" + name + "'.");

    return result;
  }

  /**
   * Collects the direct children whose name equals childName, in iteration order; the list is
   * empty when none match.
   */
  public static List findChildren(XmlNode node, String childName) {
    List result = new ArrayList();

    Iterator iterator = node.childIterator();

    while (iterator.hasNext()) {
      XmlNode child = (XmlNode) iterator.next();
      if (child.getName().equals(childName)) result.add(child);
    }

    return result;
  }

  /**
   * Throws when there are zero or several matching children, so a duplicated element counts as an
   * error too.
   */
  public static XmlNode requireChild(XmlNode node, String childName) throws XmlException {
    List list = findChildren(node, childName);

    if (list.size() != 1) throw new XmlException("Expected exactly one element with name '" + childName + "'.");

    return (XmlNode) list.get(0);
  }
}
