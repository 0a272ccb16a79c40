package norterex;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action shown as a menu item, button or tool item. It holds the name, tooltip, image,
 * keystroke, enabled and selected state, and tells its observers of each change by the property
 * name ("Name", "ToolTip", "icon", "Keystroke", "Enabled", "Selected", "Selectable"). Subclasses
 * implement execute() and may narrow isEnabled().
 */
public class UiAction {
    /** Delay after which a rescheduled action runs. */
    private static final long RESCHEDULE_DELAY_MS = 200;

    /**
     * Shared by every action and made on the first reschedule. It is a daemon timer, so pending
     * runs do not keep the JVM alive.
     */
    private static Timer timer;

    /**
     * Copy-on-write, so an observer may add or remove observers while it is being told of a
     * change.
     */
    private final List<ActionObserver> observers = new CopyOnWriteArrayList<ActionObserver>();

    private String name;
    private String tooltip;
    private String description;
    private Image image;
    private KeyStroke keyStroke;
    private ActionId actionId;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean selectable;
    private boolean radio;
    private boolean selected;
    private boolean started;
    private TimerTask pending;
    private Widget widget;

    public UiAction() {
    }

    public UiAction(String name) {
        this.name = name;
    }

    // Hooks

    /** Runs the action; called when its widget is selected and the action is enabled. */
    protected void execute() {
    }

    /** Re-reads the state the action depends on; called by update(). */
    protected void refreshState() {
    }

    /** Called once by init(). */
    protected void onInit() {
    }

    /** Whether the action may run now: enabled and visible. */
    protected boolean isEnabled() {
        // A hidden action can't run either; that is why setVisible fires "Enabled".
        return enabled && visible;
    }

    /** Runs the action if it is enabled. */
    public final void run() {
        // Every run checks isEnabled, so an override that narrows it also blocks widget selection
        // and rescheduled runs.
        if (isEnabled()) {
            execute();
        }
    }

    /** Runs the action on behalf of a caller that is done with it, as a finish callback. */
    public void dismiss() {
        run();
    }

    public void init() {
        onInit();
        update();
    }

    /** Refreshes the state and tells the observers that the enabled state may have changed. */
    public void update() {
        refreshState();
        // Fires "Enabled" whether or not anything changed, so observers must cope with an event
        // that changes nothing.
        fireChanged();
    }

    public void updateEnabledState() {
        update();
    }

    /** Brings the action back to its initial state, re-reading what it depends on. */
    public void reset() {
        update();
    }

    protected void fireChanged() {
        firePropertyChanged("Enabled");
    }

    // Scheduling

    /** Allows the action to be run later by reschedule(). */
    public synchronized void start() {
        started = true;
    }

    /** Runs the action once after a short delay, replacing a run that is still pending. */
    public synchronized void reschedule() {
        // Before start() a reschedule is dropped, not queued.
        if (!started) {
            return;
        }
        if (pending != null) {
            // Cancelling the pending task collapses bursts: several calls within the delay run the
            // action once, 200 ms after the last call.
            pending.cancel();
        }
        pending = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread, not the SWT display thread, so an execute reached
                // this way can't touch widgets directly.
                UiAction.this.run();
            }
        };
        getTimer().schedule(pending, RESCHEDULE_DELAY_MS);
    }

    /**
     * Locked on the class, so two actions rescheduling at once can't make two timers.
     */
    private static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("UiAction scheduler", true);
        }
        return timer;
    }

    // Observers

    public void addObserver(@NotNull ActionObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(@NotNull ActionObserver observer) {
        observers.remove(observer);
    }

    protected final void firePropertyChanged(@NotNull String property) {
        for (ActionObserver observer : observers) {
            observer.onPropertyChanged(property);
        }
    }

    /**
     * The listener that widgets made for this action add: it copies a toggle widget's selection
     * into the action and runs the action.
     */
    @NotNull
    public SelectionListener getSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Recorded before the run, so execute can find its source through getWidget.
                widget = e.widget;
                if (selectable) {
                    Boolean widgetSelection = selectionOf(e.widget);
                    if (widgetSelection != null) {
                        // The widget has already toggled. Copying its state first makes isSelected
                        // in execute match it, and an unchanged value fires nothing.
                        setSelected(widgetSelection.booleanValue());
                    }
                }
                UiAction.this.run();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // A default selection, such as Enter, runs the action the same way.
                widgetSelected(e);
            }
        };
    }

    @Nullable
    private static Boolean selectionOf(Widget source) {
        if (source instanceof Button) {
            return Boolean.valueOf(((Button) source).getSelection());
        }
        if (source instanceof MenuItem) {
            return Boolean.valueOf(((MenuItem) source).getSelection());
        }
        if (source instanceof ToolItem) {
            return Boolean.valueOf(((ToolItem) source).getSelection());
        }
        return null;
    }

    /** The widget the action was last run from, or null. */
    @Nullable
    protected final Widget getWidget() {
        return widget;
    }

    // Properties

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // An unchanged value fires nothing; the same holds for the other observed setters.
        if (java.util.Objects.equals(this.name, name)) {
            return;
        }
        this.name = name;
        firePropertyChanged("Name");
    }

    public String getText() {
        return getName();
    }

    public void setText(String text) {
        setName(text);
    }

    public String getLabel() {
        return getName();
    }

    public void setLabel(String label) {
        setName(label);
    }

    public void setTitle(String title) {
        setName(title);
    }

    public void setMenuKey(String label) {
        setName(label);
    }

    public String getTooltip() {
        return tooltip;
    }

    /** The tooltip, or the name where none is set. */
    public String getToolTipText() {
        return tooltip != null ? tooltip : name;
    }

    public void setTooltip(String tooltip) {
        if (java.util.Objects.equals(this.tooltip, tooltip)) {
            return;
        }
        this.tooltip = tooltip;
        firePropertyChanged("ToolTip");
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Not observed: setting a new description fires no event.
        this.description = description;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        // Compared by identity, so an equal but different Image still fires a change.
        if (this.image == image) {
            return;
        }
        this.image = image;
        firePropertyChanged("icon");
    }

    public void setIcon(Image image) {
        setImage(image);
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    public void setKeyStroke(KeyStroke keyStroke) {
        if (java.util.Objects.equals(this.keyStroke, keyStroke)) {
            return;
        }
        this.keyStroke = keyStroke;
        firePropertyChanged("Keystroke");
    }

    public ActionId getActionId() {
        return actionId;
    }

    public void setActionId(@NotNull ActionId actionId) {
        // Not observed, so changing the id fires nothing, though toString shows it.
        this.actionId = actionId;
    }

    public void setId(ActionId actionId) {
        setActionId(actionId);
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        firePropertyChanged("Enabled");
    }

    public void setEnabledState(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        // Visibility has no property of its own and is reported as "Enabled", because it feeds
        // isEnabled.
        firePropertyChanged("Enabled");
    }

    public void hide() {
        setVisible(false);
    }

    /** Whether the action carries a selection state (check or radio). */
    public boolean hasSelection() {
        return selectable;
    }

    /**
     * Whether the action can be chosen now, enabled and visible; menus that leave out what can't
     * run drop the others.
     */
    public boolean isSelectable() {
        // This is whether the action can run, not its selection state; hasSelection and isToggle
        // give that.
        return isEnabled();
    }

    public boolean isToggle() {
        return selectable;
    }

    public boolean isRadio() {
        return radio;
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable == selectable) {
            return;
        }
        this.selectable = selectable;
        firePropertyChanged("Selectable");
    }

    public void setRadio(boolean radio) {
        // radio is set without an event. Observers hear only of Selectable, and only when it
        // changes.
        this.radio = radio;
        setSelectable(true);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        firePropertyChanged("Selected");
    }

    public boolean isChecked() {
        return isSelected();
    }

    /** Makes the action a check action in the given state. */
    public void setChecked(boolean checked) {
        // Written directly, so no "Selectable" event fires; observers learn only of a change in
        // Selected.
        selectable = true;
        setSelected(checked);
    }

    @Override
    public String toString() {
        // With an id this gives "id (name)"; without one, the name or "null".
        return actionId != null ? actionId + " (" + name + ")" : String.valueOf(name);
    }
}
