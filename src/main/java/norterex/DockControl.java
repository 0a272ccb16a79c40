package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Holds the controls of one item and moves them between the hidden parent and a tab folder.
 */
final class DockControl {

    final SettingsItem item; // the docked item
    final Control wrapper; // double-composite for workaround on bug 358872
    final Control content; // optional secondary control
    public LayoutItem layoutItem;
    CustomTabFolder folder; // tab folder
    QTabItem tabItem; // item inside
    final DockManager manager;

    DockControl(DockManager manager, SettingsItem item, Composite hiddenParent) {
        this.manager = manager;
        this.item = item;
        // use external container in hiddenParent to workaround bug 358872
        if (SystemProperties.getBooleanProperty("workaround.bug358872", true)) {
            Composite wrapper = WidgetFactory.createComposite(hiddenParent);
            wrapper.setData("miratra.border", hiddenParent.getData("miratra.border"));
            Control created = item.createControl(wrapper);
            GridHelper helper = new GridHelper(wrapper);
            // The item's control fills the wrapper, which the tab folder sizes.
            helper.stretchColumnAlt();
            helper.stretchColumn();
            helper.placeControl(created, 0, 0);
            this.wrapper = wrapper;
        } else {
            this.wrapper = item.createControl(hiddenParent);
        }

        // optional secondary content
        content = item.createOptionalControl(hiddenParent);

        // notify creation complete
        item.onAttached();
    }

    @Override
    public String toString() {
        return item.getName();
    }

    public void reparent(Composite newParent) {
        if (wrapper.getParent() != newParent) {
            wrapper.setParent(newParent);
        }
        if (content != null && content.getParent() != newParent) {
            content.setParent(newParent);
        }
        // After reparenting the item is in no folder, which attach relies on.
        tabItem = null;
        folder = null;
    }

    public void attach(CustomTabFolder folder, boolean selected) {
        // An item may be attached only once per rebuild; a reparent is required in between.
        Guard.require(this.folder == null);
        this.folder = folder;
        this.wrapper.setParent(folder);

        // Only applicable items get a close button, matching setDocked, which refuses to undock
        // the others.
        tabItem = new QTabItem(wrapper, folder, item.isApplicable() ? SWT.CLOSE : 0);
        folder.addCloseListener(new TabCloseListener(this));
        folder.addSelectionListener(new TabSelectionListener(this));

        ContentLayoutPanel layout = (ContentLayoutPanel) folder.getContentLayout();

        // Content controls share one ContentLayoutPanel per folder, created by the first item that
        // needs it.
        if (content != null) {
            if (layout == null) {
                layout = new ContentLayoutPanel(false, true, false, false, folder);
                folder.setContentLayout(layout);
            }
            content.setParent(layout);
        }

        if (selected) {
            folder.updateItem(tabItem);
            if (layout != null) {
                layout.setContent(content);
            }
        }

        folder.addListener(new ItemSelectionListener(this, folder));

        DockItemListener updater = new ItemUpdater(this, folder);
        // Brings the tab title and state up to date once before later changes arrive through the
        // listener.
        updater.nameChanged();
        updater.stateChanged();
        item.setListener(updater);

        folder.addDisposeListener(new ItemDisposeListener(this, updater));
    }

    public Control getFolder() {
        return folder;
    }

    public void detach() {
        folder.updateItem(tabItem);
        item.disposeControl(wrapper);
    }
}
