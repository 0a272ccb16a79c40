package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Last in, first out: push and peek use index 0 as the top. Pop on an empty stack throws.
 */
class ItemStack {
    private final List items = new ArrayList();

    public void push(final XmlElement element) {
        this.items.add(0, element);
    }

    public XmlElement peek() {
        if (this.items.isEmpty()) {
            return null;
        } else {
            return (XmlElement) this.items.get(0);
        }
    }

    public XmlElement pop() {
        return (XmlElement) this.items.remove(0);
    }
}
