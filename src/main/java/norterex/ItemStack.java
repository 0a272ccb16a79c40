package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Last in, first out: push and peek use index 0 as the top. Pop on an empty stack throws.
 */
class ItemStack {
    private final List items = new ArrayList();

    public void push(final XmlNode element) {
        this.items.add(0, element);
    }

    public XmlNode peek() {
        if (this.items.isEmpty()) {
            return null;
        } else {
            return (XmlNode) this.items.get(0);
        }
    }

    public XmlNode pop() {
        return (XmlNode) this.items.remove(0);
    }
}
