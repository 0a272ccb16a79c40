package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Children and text are created lazily, so a node without them costs no lists.
 */
public abstract class AbstractXmlNode implements XmlNode {
    private String name;
    private List children;
    private StringBuffer text;

    protected AbstractXmlNode(String name) {
        if (name == null) {
            throw new NullPointerException();
        } else {
            this.name = name;
        }
    }

    public final String getName() {
        return this.name;
    }

    /**
     * True once any child was added, never from text alone.
     */
    public final boolean hasChildren() {
        return this.children != null;
    }

    public final void addChild(XmlNode child) {
        if (child == null) {
            throw new NullPointerException();
        } else {
            if (this.children == null) {
                this.children = new ArrayList();
            }

            this.children.add(child);
        }
    }

    public final void appendText(String value) {
        if (this.text == null) {
            this.text = new StringBuffer();
        }

        this.text.append(value);
    }

    public final XmlNode getChild(String childName) {
        if (this.children == null) {
            return null;
        } else {
            Iterator iterator = this.children.iterator();

            XmlNode child;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                child = (XmlNode)iterator.next();
            } while(!child.getName().equals(childName));

            return child;
        }
    }

    public final Iterator childIterator() {
        if (this.children == null) {
            return Collections.emptyList().iterator();
        } else {
            return this.children.iterator();
        }
    }

    /**
     * Text is trimmed; whitespace-only text reads as null, which lets XmlWriter write the element
     * as self-closing.
     */
    public final String getText() {
        if (this.text == null) {
            return null;
        } else {
            String s = this.text.toString().trim();
            return s.length() > 0 ? s : null;
        }
    }
}
