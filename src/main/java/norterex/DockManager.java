package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Owns a set of dockable items and rebuilds the SWT widget tree under one root sash from a
 * PerspectiveLayout whenever the layout changes.
 */
public final class DockManager {

    private static final LogSink log = LogManager.getLogSink("q.dockmanager");

    /**
     * Item name to DockControl; filled only by addItem, before the first layout is set.
     */
    final Map items;
    private final List listeners;

    // composite -> layout node
    private final Map layoutParents;

    final DragDropHandler dropTarget;
    private final WeightedSashComposite root;
    final Composite hiddenParent;

    private PerspectiveLayout layout;

    /**
     * Name of the item shown alone, or null when the stored layout is in effect.
     */
    String maximizedName;

    /**
     * Tallest content control over all items, applied as title height to every tab folder; 0
     * leaves the folder default.
     */
    int maxTitleHeight;

    public DockManager(Composite parent) {
        items = new HashMap();
        listeners = new ArrayList();
        layoutParents = new HashMap();

        root = createRoot(false, parent);
        dropTarget = new DragDropHandler(this);

        // container for hidden controls
        hiddenParent = new Composite(root, SWT.NONE);
        // Controls parked here stay alive but invisible while the widget tree is rebuilt;
        // disposeChildren always skips this composite.
        hiddenParent.setVisible(false);
        hiddenParent.setData("miratra.border", Boolean.TRUE);
    }

    public Composite getRoot() {
        return root;
    }

    public PerspectiveLayout getLayout() {
        return layout;
    }

    public void setLayout(PerspectiveLayout layout) {
        // The layout must name exactly the registered items, no more and no fewer.
        Guard.require(containsAllItems(layout));
        if (this.layout == layout) {
            return;
        }
        // Measured once, when the first layout is set, which is why every item must already have
        // been added.
        if (this.layout == null) { // first assignment?
            updateMaxHeight();
        }
        this.layout = layout;
        relayout();
    }

    public void addItem(SettingsItem item) {
        Guard.require(layout == null); // items must be added before the layout is set

        String id = item.getName();
        // Names must be single tokens so the layout can be written and read back as text.
        Guard.require(LayoutIO.isSingleToken(id));
        Guard.require(!items.containsKey(id));

        item.setOwner(this);

        DockControl dockControl = new DockControl(this, item, hiddenParent);
        items.put(id, dockControl);
    }

    public boolean containsAllItems(PerspectiveLayout candidate) {
        if (candidate == null) {
            return false;
        }
        HashSet present = new HashSet();
        candidate.collectNames(present);
        if (!present.equals(items.keySet())) {
            return false;
        }
        return true;
    }

    /**
     * Copies the current on-screen sizes back into the layout items as weights so a following
     * rebuild keeps what the user dragged.
     */
    public void resetLayout() {
        if (layout == null) {
            return;
        }

        // store the current sizes of all tab folders as weights
        updateSizes(root, null);
    }

    /**
     * Allows detaching a setting item.
     * @param open true ... dock item, false ... detach item
     * @param name item name
     */
    public void setDocked(boolean open, String name) {
        DockControl dockControl = (DockControl) items.get(name);
        Guard.requireNonNull(dockControl);
        // Items that are not applicable cannot be undocked.
        if (!open && !dockControl.item.isApplicable()) {
            return;
        }

        LayoutItem layoutItem = dockControl.layoutItem;
        Guard.requireNonNull(layoutItem);

        // Nothing to do if the item is already in the requested state.
        if (layoutItem.isExpand() == open) {
            return;
        }

        // Sizes must be captured before the expand flag changes, because the rebuild disposes the
        // folders they are read from.
        resetLayout();

        layoutItem.setExpand(open);

        relayout();
    }

    public void addListener(DockLayoutListener listener) {
        Guard.require(!listeners.contains(listener));
        listeners.add(listener);
    }

    public void closeFocused() {
        String focusedItem = getFocusedItem();
        if (focusedItem == null) {
            return;
        }
        hideItem(focusedItem);
    }

    /**
     * While maximized, focusing another item maximizes that item instead of changing the stored
     * layout.
     */
    public boolean focusItem(String itemName) {
        if (maximizedName != null) {
            if (ObjectUtils.equal(maximizedName, itemName)) {
                // do not update as we already maximized that item
                return false;
            }
            setMaximized(itemName);
            return true;
        }
        boolean applied = showItem(itemName);
        DockControl dockControl = (DockControl) items.get(itemName);
        // Returns true only when the layout had to change to show the item.
        dockControl.detach();
        return applied;
    }

    boolean isMaximized() {
        return maximizedName != null;
    }

    public void toggleMaximized() {
        // Read before the maximize state changes, because the rebuild can move or hide the focused
        // control.
        Control focused = root.getDisplay().getFocusControl();
        if (maximizedName != null) {
            setMaximized(null);
        } else {
            if (focused == null) {
                return;
            }
            String itemName = findItemName(focused);
            if (itemName == null) {
                return;
            }
            setMaximized(itemName);
        }

        // The focused control may have been disposed or hidden by the rebuild.
        if (focused != null && !focused.isDisposed() && focused.isVisible()) {
            focused.setFocus();
        }
    }

    /**
     * @param id item name
     * @return true ... item wasn't yet visible, false ... item was yet visible
     */
    public boolean showItem(String id) {
        LayoutItem item = getItem(id);
        TreeGroup parent = item.getGroup();
        // Already visible and the selected tab of its group, so no rebuild is needed.
        if (item.isExpand() && ObjectUtils.equal(id, parent.getSelectedId())) {
            return false;
        }

        // store the current sizes before changing the layout
        resetLayout();

        item.setExpand(true);
        parent.select(id);

        relayout();
        return true;
    }

    /**
     * @param tab item to drop
     * @param target where to drop
     * @param secondaryTarget tab folder to drop beside, null when dropping into a tab folder
     * @param secondaryTarget1 0 to drop into target, negative to drop before secondaryTarget, positive to drop after it
     */
    void dropItem(QTabItem tab, Composite target, CustomTabFolder secondaryTarget, int secondaryTarget1) {
        // Layouts are logged before and after the change so a failed drop can be traced.
        log.info("dropping " + tab + " to " + target + " relative to " + secondaryTarget + " " + secondaryTarget1);
        log.info("current layout: " + LayoutIO.layoutToString(layout));

        String itemName = findItemName(tab.getControl());
        if (itemName == null) {
            throw new CheckFailedException("unexpected dragged item " + NodeFormatter.format(tab));
        }

        if (target instanceof CustomTabFolder) {
            Guard.require(secondaryTarget == null);
            Guard.require(secondaryTarget1 == 0);

            resetLayout();

            LayoutItem item = LayoutIO.findItem(itemName, layout);
            Guard.require(item.isExpand());
            TreeGroup srcParent = item.getGroup();
            // Removes the item from its current group before it is added to the target group.
            srcParent.remove(item);

            LayoutChild targetLayoutChild = (LayoutChild) layoutParents.get(target);
            Guard.require(targetLayoutChild instanceof TreeGroup);
            TreeGroup targetParent = (TreeGroup) targetLayoutChild;

            targetParent.add(item);
            targetParent.select(itemName);
        } else if (target instanceof WeightedSashComposite) {
            if (secondaryTarget == null) {
                throw new CheckFailedException("expected relativeToTabFolder");
            }

            String pivotName = findItemName(secondaryTarget.getTabItem(0).getControl());
            if (pivotName == null) {
                throw new CheckFailedException("unexpected relativeToTabFolder " + secondaryTarget);
            }

            // Values of plus or minus 1 select one drop axis; any other nonzero value selects the
            // other. The sign picks before or after the pivot, for example -1 gives index 0 and 2
            // gives index 1.
            boolean up = Math.abs(secondaryTarget1) == 1;
            int index = secondaryTarget1 < 0 ? 0 : 1;

            resetLayout();

            LayoutItem pivot = LayoutIO.findItem(pivotName, layout);
            Guard.require(pivot.isExpand());
            TreeGroup pivotParent = pivot.getGroup();

            LayoutItem item = LayoutIO.findItem(itemName, layout);
            Guard.require(item.isExpand());
            TreeGroup srcParent = item.getGroup();
            srcParent.remove(item);

            PerspectiveLayout parentLayout = pivotParent.getLayout();
            int indexInParent = parentLayout.indexOf(pivotParent);

            // If the parent already runs along the drop axis, the new group becomes a sibling.
            // Otherwise the pivot is wrapped in a new sub-layout that runs across the parent.
            if (parentLayout.isVertical() == up) {
                // append tab group sibling
                TreeGroup newParent = new TreeGroup();
                newParent.add(item);
                parentLayout.add(indexInParent + index, newParent);
            } else {
                // create and register new layout
                parentLayout.remove(pivotParent);
                PerspectiveLayout newSubLayout = new PerspectiveLayout();
                newSubLayout.add(pivotParent);
                parentLayout.add(indexInParent, newSubLayout);

                TreeGroup newParent = new TreeGroup();
                newParent.add(item);
                newSubLayout.add(index, newParent);
            }
        } else {
            throw new CheckFailedException("unsupported composite " + target);
        }

        // Cleans up the layout, for example groups the move has left empty.
        layout.simplify();

        log.info("new layout: " + LayoutIO.layoutToString(layout));

        relayout();
    }

    final void setMaximized(String itemName) {
        if (ObjectUtils.equal(maximizedName, itemName)) {
            return;
        }

        if (itemName != null) {
            Guard.requireNonNull(items.get(itemName));

            // A maximized view is a temporary one-item layout. The stored layout stays as it is
            // and is restored when maximizing ends.
            PerspectiveLayout newLayout = LayoutIO.createLayout();
            newLayout.addItem(itemName, 0, 0, true);
            applyLayout(newLayout);
            maximizedName = itemName;
        } else {
            maximizedName = null;
            relayout();
        }
    }

    // undock the item and move the focus into the root
    final void hideItem(String itemName) {
        setDocked(false, itemName);

        UiUtils.focusFirstMatching(root);
    }

    private void updateMaxHeight() {
        // Items without a content control do not count; if no item has one, the value stays 0.
        maxTitleHeight = 0;
        for (Iterator I = items.values().iterator(); I.hasNext();) {
            DockControl dockControl = (DockControl) I.next();
            if (dockControl.content == null) {
                continue;
            }
            Point size = LayoutUtils.getLayoutSize(dockControl.content);
            maxTitleHeight = Math.max(maxTitleHeight, size.y);
        }
    }

    private String getFocusedItem() {
        Control focused = root.getDisplay().getFocusControl();
        if (focused == null) {
            return null;
        }
        return findItemName(focused);
    }

    private void relayout() {
        applyLayout(layout);
    }

    private void applyLayout(PerspectiveLayout newLayout) {
        log.info("layout: " + LayoutIO.layoutToString(newLayout));
        // Bind layout items first, so that the later steps and callers see the LayoutItem objects
        // of the new layout.
        newLayout.traverse(new DockBindingListener(this));

        // Redraw is turned off while the tree is rebuilt to avoid flicker, and the finally block
        // turns it back on even when the rebuild fails.
        root.setRedraw(false);
        try {
            // Item controls must be moved to the hidden parent before the children are disposed,
            // or they would be disposed along with their old folders.
            detachItems();
            disposeChildren();

            // build the widgets from a copy, but register the nodes of the given layout
            PerspectiveLayout copy = LayoutIO.copyLayout(newLayout);

            // now perform rebuild with complete update
            layoutParents.clear();
            HashMap treeToTabFolder = new HashMap();
            Map layoutNodeToParent = new HashMap();
            layoutNodeToParent.put(copy, root);

            copy.traverse(new LayoutRebuildListener(this, treeToTabFolder, newLayout, layoutNodeToParent));

            root.layout();
        } finally {
            root.setRedraw(true);
        }

        notifyLayoutChanged();
    }

    /**
     * Walks from the item's group up to the pivot layout while walking up the widget parents,
     * mapping each composite to its layout node. Both chains must stay in step and end at the
     * root.
     */
    final void registerParent(String itemName, Composite control, PerspectiveLayout pivotLayout) {
        LayoutChild group = LayoutIO.findItem(itemName, pivotLayout).getGroup();
        while (true) {
            if (group == pivotLayout) {
                Guard.require(control == root);
                break;
            }

            Guard.requireNonNull(group);
            Guard.requireNonNull(control);

            // the same composite must always map to the same layout node
            LayoutChild prior = (LayoutChild) layoutParents.get(control);
            if (prior == null) {
                layoutParents.put(control, group);
            } else {
                // A composite reached through several items must always map to the same node.
                Guard.require(prior == group);
            }

            // continue with the parents
            group = group.getLayout();
            control = control.getParent();
        }
    }

    private void detachItems() {
        for (Iterator I = items.values().iterator(); I.hasNext();) {
            DockControl dockControl = (DockControl) I.next();
            dockControl.reparent(hiddenParent);
        }
    }

    private void disposeChildren() {
        Control[] children = root.getChildren();
        for (int i = 0; i < children.length; i++){
            Control child = children[i];
            if (child != hiddenParent){
                child.dispose();
            }
        }
    }

    /**
     * Stores each visible tab folder's current sash weight into its items, and gives the other
     * axis the space left over beyond the preferred size, never below 0. It also records the
     * active tab of each folder as the selected item of its group.
     */
    private void updateSizes(WeightedSashComposite parent, Control except) {
        // capture layoutItem sizes and persist as user changes
        parent.notifySashMoved();

        Point contentSize = LayoutUtils.getLayoutSize(parent);
        Point currentSize = parent.getSize();
        boolean horizontal = (parent.getOrientation() & SWT.HORIZONTAL) != 0;
        int unassignedDimension = horizontal
                ? currentSize.y - contentSize.y
                : currentSize.x - contentSize.x;
        unassignedDimension = Math.max(0, unassignedDimension);
        Control[] children = parent.getChildren();
        for (int i = 0; i < children.length; i++) {
            // only update specific tab folder if "except" is set
            Control child = children[i];
            if (child.isVisible()) {
                if (except == null || child == except) {
                    Set items = getItemsFor(child);
                    if (items.size() > 0) {
                        // set old measurement as weight
                        int weight = parent.getControlWeight(child);
                        for (Iterator I = items.iterator(); I.hasNext();) {
                            LayoutItem item = (LayoutItem) I.next();
                            if (horizontal) {
                                item.setWeightX(weight);
                                item.setWeightY(unassignedDimension);
                            } else {
                                item.setWeightX(unassignedDimension);
                                item.setWeightY(weight);
                            }
                        }
                    }
                }

                // traverse deeper (without observing "except")
                if (child instanceof WeightedSashComposite) {
                    updateSizes((WeightedSashComposite) child, except);
                } else if (child instanceof CustomTabFolder) {
                    CustomTabFolder folder = (CustomTabFolder) child;
                    // Every visible folder is expected to have an active tab.
                    DockControl dockControl = findControl(Guard.requireNonNull(folder.getActiveItem()));
                    dockControl.layoutItem.getGroup().select(dockControl.layoutItem.getId());
                }
            }
        }
    }

    private LayoutItem getItem(String name) {
        DockControl dockControl = (DockControl) Guard.requireNonNull(items.get(name));
        return Guard.requireNonNull(dockControl.layoutItem);
    }

    private Set getItemsFor(Control control) {
        if (!(control instanceof CustomTabFolder)) {
            return Collections.emptySet();
        }

        CustomTabFolder targetTabFolder = (CustomTabFolder) control;
        Set result = null;

        for (Iterator I = items.entrySet().iterator(); I.hasNext();) {
            Map.Entry entry = (Map.Entry) I.next();
            DockControl dockControl = (DockControl) entry.getValue();
            if (dockControl.tabItem == null) {
                continue;
            }
            if (dockControl.getFolder() != targetTabFolder) {
                continue;
            }
            if (result == null) {
                result = new HashSet();
            }
            result.add(dockControl.layoutItem);
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.emptySet();
    }

    private DockControl findControl(QTabItem tabItem) {
        for (Iterator I = items.entrySet().iterator(); I.hasNext();) {
            Map.Entry entry = (Map.Entry) I.next();
            DockControl dockControl = (DockControl) entry.getValue();
            if (dockControl.tabItem == null) {
                continue;
            }
            if (dockControl.tabItem != tabItem) {
                continue;
            }
            return dockControl;
        }
        throw new CheckFailedException("no dockControl for item " + tabItem.getText());
    }

    WeightedSashComposite createRoot(boolean horizontal, Composite parent) {
        return new WeightedSashComposite(parent, (horizontal ? SWT.HORIZONTAL : SWT.VERTICAL) | SWT.SMOOTH);
    }

    final void notifyLayoutChanged() {
        for (Iterator I = listeners.iterator(); I.hasNext();) {
            DockLayoutListener listener = (DockLayoutListener) I.next();
            listener.perform();
        }
    }

    /**
     * Builds the name map on every call, then walks up from the control until a wrapper or content
     * control of an item is found, so a focused child widget resolves to its item.
     */
    private String findItemName(Control control) {
        Map reverseLookup = buildNameMap();

        Control c = control;
        while (c != null) {
            String name = (String) reverseLookup.get(c);
            if (name != null) {
                return name;
            }
            c = c.getParent();
        }
        return null;
    }

    private Map buildNameMap() {
        Map reverseLookup = new HashMap();
        for (Iterator I = items.entrySet().iterator(); I.hasNext();) {
            Map.Entry entry = (Map.Entry) I.next();
            String name = (String) entry.getKey();
            DockControl dockControl = (DockControl) entry.getValue();
            reverseLookup.put(dockControl.wrapper, name);
            if (dockControl.content != null) {
                reverseLookup.put(dockControl.content, name);
            }
        }
        return reverseLookup;
    }
}
