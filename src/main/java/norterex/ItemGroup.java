package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Ordered list of wizard pages with a set of disabled ones; the current page is the first added
 * unless set later. Listeners fire on current or enabled changes.
 */
final class ItemGroup {
    private final List items;
    private final Set disabledItems;
    private final Map controls;
    private final ListenerList listeners;
    private WizardPage current;

    public ItemGroup() {
        this.items = new ArrayList();
        this.disabledItems = new HashSet();
        this.controls = new HashMap();
        this.listeners = new ListenerList();
    }

    public List getItems() {
        return Collections.unmodifiableList(this.items);
    }

    /**
     * Throws when no item has been added.
     */
    public WizardPage getFirst() {
        return (WizardPage) this.items.get(0);
    }

    public WizardPage getCurrent() {
        WizardPage current = this.current;
        if (current == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return current;
    }

    /**
     * Making a page current also re-enables it, so the current page is never left disabled by this
     * call.
     */
    public void setCurrent(WizardPage current) {
        if (current == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.current = current;
        this.disabledItems.remove(current);
        this.listeners.fire(this);
    }

    /**
     * One-shot: may run once, and only after at least one item was added; each page gets its
     * control in list order.
     */
    public void createControls(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Guard.require(this.controls.isEmpty());
        Guard.require(this.items.size() > 0);
        for (WizardPage item : (List<WizardPage>) this.items) {
            this.controls.put(item, item.createControl(parent));
        }
    }

    public void addItem(WizardPage item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Duplicates are rejected, so indexOf in the navigation methods finds a single position.
        Guard.require(!this.items.contains(item));
        this.items.add(item);
        // The first item added becomes current, which keeps getCurrent from throwing once any item
        // exists.
        if (this.current == null) {
            this.current = item;
        }
    }

    /**
     * Walks backwards skipping disabled pages; returns null when the first page is reached, e.g.
     * items [A,B(disabled),C] gives A for C.
     */
    public WizardPage getPrevious(WizardPage item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        do {
            int index = this.items.indexOf(item);
            // Index 0 means no predecessor; -1 means the item is not in the list, which also ends
            // with null.
            if (index < 1) {
                return null;
            }
            item = (WizardPage) this.items.get(index - 1);
        } while (!this.isItemEnabled(item));
        return item;
    }

    /**
     * Walks forward skipping disabled pages; null when the last page is passed. An item not in the
     * list gives index 0, so the first enabled page is returned.
     */
    public WizardPage getNext(WizardPage item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        do {
            int index = this.items.indexOf(item) + 1;
            if (index == this.items.size()) {
                return null;
            }
            item = (WizardPage) this.items.get(index);
        } while (!this.isItemEnabled(item));
        return item;
    }

    public boolean isItemEnabled(WizardPage item) {
        Guard.require(this.items.contains(item));
        return !this.disabledItems.contains(item);
    }

    public void setItemEnabled(WizardPage item, boolean enabled) {
        Guard.require(this.items.contains(item));
        if (enabled) {
            this.disabledItems.remove(item);
        } else {
            this.disabledItems.add(item);
        }
        this.listeners.fire(this);
    }

    public void addListener(ValueListener listener) {
        this.listeners.addListener(listener);
    }

    /**
     * Valid only after createControls has run for this item; otherwise throws.
     */
    public Control getControl(WizardPage item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Control control = (Control) this.controls.get(item);
        if (control == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return control;
    }
}
