package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Tool bar wrapper whose flexible spacers take up any extra width; on Mac OS the native separator
 * width does that job instead.
 */
public final class StretchToolBar {
    final ToolBar toolBar;

    private boolean compact;

    private transient boolean spacerPending;
    private transient boolean spacerNeeded;
    private transient boolean spacerAdded;

    public StretchToolBar(@NotNull ToolBar toolBar, boolean compact) {
        this.toolBar = toolBar;
        this.compact = compact;

        if (!(Platform.isMac())) {
            // check whether listeners are already installed on the tool bar
            if (toolBar.getData("toolbar.stretching") == null) {
                toolBar.setData("toolbar.stretching", Boolean.TRUE);
                toolBar.addControlListener(new ToolBarResizeAdapter(this));
                final StretchListener stretchListener = new StretchListener(this);
                final Display display = toolBar.getDisplay();
                // System settings changes alter item sizes, so the stretch is redone; the dispose
                // listener removes this display-wide listener again.
                display.addListener(SWT.Settings, stretchListener);
                toolBar.addDisposeListener(new StretchDisposeListener(this, display, stretchListener));
            }
        }
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void addEntry(@NotNull UiAction action) {
        Fonts.init();

        if (action.getImage() != null) {
            Guard.requireNonNull(action.getTooltip(), "tooltip expected");
        }

        // In compact mode an entry without an image is dropped and leaves any pending spacer
        // pending.
        if (compact && action.getImage() == null) {
            return;
        }

        flushSpacer();
        ButtonFactory.addToolItem(action, compact, toolBar);
    }

    /**
     * True adds one flexible spacer at once, at most one between entries; false only asks for a
     * plain separator, added before the next entry.
     */
    public void setSpacer(boolean createFlexible) {
        if (createFlexible) {
            if (!spacerAdded) {
                ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
                if (Platform.isMac()) {
                    // on Mac OS just set width
                    item.setWidth(-2);
                }
                else { // on other platforms, add item with Label control
                    // Marks the item so stretchItems sizes it; the disabled label fills the
                    // separator's space.
                    item.setData("toolbar.stretching", Boolean.TRUE);
                    final Label spacer = new Label(toolBar, SWT.NONE);
                    spacer.setEnabled(false);
                    item.setControl(spacer);
                }
                spacerAdded = true;
                spacerNeeded = false;
            }
            spacerPending = false;
        }
        else {
            if (!spacerAdded) {
                spacerPending = true;
            }
        }
    }

    public void addGroup(@NotNull ToolBarPopulator group) {
        LayoutUtils.setPreferredSize(toolBar, null);
        ToolItem firstOldItem = null;
        boolean layoutRequired = false;
        for (ToolItem item : toolBar.getItems()) {
            // While a visible Mac tool bar has not repainted, one old item is kept so it is never
            // empty in between.
            if (Platform.isMac() && toolBar.isVisible() && firstOldItem == null) {
                // on Mac OS keep the first old item until the tool bar is painted
                firstOldItem = item;
            }
            else {
                removeItem(item);
                layoutRequired = true;
            }
        }
        group.populate();
        if (firstOldItem != null) { // removed on the next paint (Mac OS only)
            toolBar.addListener(SWT.Paint, new ItemRemovalListener(this, firstOldItem));
        }
        // Items were removed or added, so the parent layout has to run before the widths are
        // stretched.
        layoutRequired |= toolBar.getItemCount() > 0;
        if (layoutRequired) {
            // let parent layout do the work
            Composite parent = toolBar.getParent();
            parent.layout();
        }
        stretchItems();
    }

    public void addMenuButton(@NotNull String tooltip, @NotNull DropdownMenuCreator menuProvider) {
        Fonts.init();

        flushSpacer();
        final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(DialogIcons.getEditorMenuChooserIcon());
        item.setToolTipText(tooltip);
        item.addSelectionListener(new MenuDropdownListener(this, menuProvider, item));
    }

    void removeItem(ToolItem item) {
        Control control = item.getControl();
        if (control != null) {
            // disposes Control of the item
            control.dispose();
        }
        item.dispose();
    }

    /**
     * A plain separator goes in only when one was asked for and some entry came before it; the
     * first entry after a flexible spacer clears spacerAdded.
     */
    private void flushSpacer() {
        if (spacerPending) {
            if (spacerNeeded) {
                Guard.requireNonNull(!spacerAdded);
                new ToolItem(toolBar, SWT.SEPARATOR);
            }
            spacerPending = false;
        }
        spacerAdded = false;
        spacerNeeded = true;
    }

    final void stretchItems() {
        final List stretchable = new ArrayList();
        for (ToolItem item : toolBar.getItems()) {
            if (item.getData("toolbar.stretching") == Boolean.TRUE) {
                stretchable.add(item);
            }
        }
        if (stretchable.isEmpty()) {
            return;
        }
        // The default size is measured with the stretched items at their current widths; it is
        // stored as the preferred size only if none is set yet.
        Point preferredSize = LayoutUtils.computeDefaultSize(toolBar);
        Point currentPrefSize = LayoutUtils.getPreferredSize(toolBar);
        if (currentPrefSize == null) {
            LayoutUtils.setPreferredSize(toolBar, preferredSize);
        }
        int average = 0;
        for (Object aStretchable : stretchable) {
            final ToolItem item = (ToolItem) aStretchable;
            if (item.isDisposed()) {
                System.err.println("isDisposed " + System.identityHashCode(toolBar) + ": " + System.identityHashCode(item));
            }
            average += item.getWidth();
        }
        // Every stretchable item starts from the average current width, so all of them end up
        // about the same width.
        average /= stretchable.size();
        int preferredWidth = preferredSize.x;
        int extraPixels = toolBar.getSize().x - preferredWidth;
        if (extraPixels == 0) {
            return;
        }

        // Extra pixels may be negative when the bar has shrunk. Example: -7 over 3 items gives -2
        // each, rest -1, so the first item gets one pixel less.
        final int spreadEvenly = extraPixels / stretchable.size();
        int rest = extraPixels % stretchable.size();
        for (Object aStretchable : stretchable) {
            final ToolItem item = (ToolItem) aStretchable;
            int newWidth = average + spreadEvenly;
            if (rest > 0) {
                newWidth++;
                rest--;
            }
            else if (rest < 0) {
                newWidth--;
                rest++;
            }
            item.setWidth(newWidth);
        }
    }
}
