package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps action metadata per id; an action must be registered before bind will accept it.
 */
public final class ActionRegistry implements ActionManager {
    private final Map entries = new HashMap();

    final Map boundActions = new HashMap();

    private final Map icons = new HashMap();

    private final Map tooltips = new HashMap(2);

    /**
     * The action last bound to each id.
     */
    private final Map actions = new HashMap();

    /**
     * Gets the name of the action.
     */
    @NotNull
    public String getName(@NotNull ActionId actionId) {
        Guard.require(entries.containsKey(actionId));
        String result = ((ActionEntry)entries.get(actionId)).name;
        // A registered entry must have a name, or the call fails with the id in the message.
        Guard.requireNonNull(result, "name expected for " + actionId);

        return result;
    }

    /**
     * The label shown for the action: its name.
     */
    @NotNull
    public String getLabel(@NotNull ActionId actionId) {
        return getName(actionId);
    }

    @NotNull
    public UiAction bind(@NotNull UiAction action, @NotNull ActionId actionId) {
        // Get entry container for key
        ActionEntry entry = (ActionEntry)entries.get(actionId);

        // Binding an unregistered id fails, so register must come first.
        if (entry == null) {
            throw new CheckFailedException("undefined action " + actionId.getValue());
        } else {
            entry.bind(action);
            action.setActionId(actionId);
            actions.put(actionId, action);
            return action;
        }
    }

    /**
     * Whether the id was registered, so that actions may be bound to it.
     */
    public boolean isDefined(@NotNull ActionId actionId) {
        return entries.containsKey(actionId);
    }

    /**
     * The action bound to the id; fails when none is.
     */
    @NotNull
    public UiAction getAction(@NotNull ActionId actionId) {
        UiAction action = (UiAction)actions.get(actionId);
        Guard.requireNonNull(action, "no action bound to " + actionId);
        return action;
    }

    /**
     * Whether the id has been registered, so that actions can be bound to it.
     */
    public boolean isRegistered(@NotNull ActionId actionId) {
        return entries.containsKey(actionId);
    }

    /**
     * The action bound to the id, or null when none is.
     */
    public UiAction findAction(@NotNull ActionId actionId) {
        return (UiAction)actions.get(actionId);
    }

    /**
     * Registers an action made at run time under its own id, with its name and description, and
     * binds it.
     */
    @NotNull
    public UiAction register(@NotNull UiAction action) {
        ActionId actionId = Guard.requireNonNull(action.getActionId(), "id expected for " + action);
        entries.put(actionId, new ActionEntry(action.getName(), action.getDescription()));
        return bind(action, actionId);
    }

    /** Gets an unmodifiable {@link Map} of action ids to bound actions. */
    @NotNull
    public Map getBoundActions() {
        return Collections.unmodifiableMap(boundActions);
    }

    @NotNull
    public ActionBuilder register(@NotNull ActionId actionId, @NotNull String name, @NotNull String description) {
        // Only checks boundActions, so an existing entry with the same id is overwritten.
        Guard.require(!boundActions.containsKey(actionId));
        ActionEntry entry = new ActionEntry(name, description);
        entries.put(actionId, entry);

        return new ActionBuilder(this, actionId, entry);
    }

    @NotNull
    public Set getActionIds(boolean needsIcon, boolean needsTooltip) {
        // At least one filter must be requested; an id is returned only when every requested
        // attribute is present.
        Guard.require(needsIcon || needsTooltip);

        Set result = new HashSet();

        for (Iterator iterator = entries.keySet().iterator(); iterator.hasNext();) {
            ActionId actionId = (ActionId)iterator.next();
            ActionEntry entry = (ActionEntry)entries.get(actionId);

            if ((needsIcon && entry.icon == null)
                    || (needsTooltip && entry.tooltip == null)) {

                continue;
            }

            result.add(actionId);
        }

        return result;
    }

    /**
     * An unknown id throws a NullPointerException here, not null.
     */
    public Image getIcon(@NotNull ActionId actionId) {
        ActionEntry entry = (ActionEntry)entries.get(actionId);
        return entry.icon;
    }

    public String getTooltip(@NotNull ActionId actionId) {
        ActionEntry element = (ActionEntry)entries.get(actionId);
        return element.tooltip;
    }

    /**
     * Gets the description.
     */
    public String getDescription(@NotNull ActionId actionId) {
        return ((ActionEntry)entries.get(actionId)).description;
    }

    /** Whether the key code may be used as an accelerator key. */
    boolean isAcceleratorKey(int key, boolean forLinux) {
        // F-keys, letters, digits and arrows are ranges, so each check depends on the SWT
        // constants being contiguous.
        if (MathUtil.between(SWT.F1, key, SWT.F12)) {
            return true;
        } else if (MathUtil.between('A', key, 'Z')) {
            return true;
        } else if (MathUtil.between('0', key, '9')) {
            return true;
        } else if (MathUtil.between(SWT.ARROW_UP, key, SWT.ARROW_RIGHT)) {
            return true;
        } else if (!forLinux && key == SWT.INSERT) {
            return true;
        } else if (   key == SWT.ESC
                || key == SWT.TAB
                    || key == SWT.BS
                        || key == SWT.CR
                            || key == ','
                            || key == '.'
                            || key == '-'
                            || key == ' '
                            || key == SWT.HOME
                            || key == SWT.PAGE_UP
                            || key == SWT.DEL
                            || key == SWT.END
                            || key == SWT.PAGE_DOWN
                            || key == SWT.KEYPAD_DIVIDE
                            || key == SWT.KEYPAD_MULTIPLY
                            || key == SWT.KEYPAD_SUBTRACT
                            || key == SWT.KEYPAD_ADD) {

            return true;
        } else {
            return false;
        }
    }
}
