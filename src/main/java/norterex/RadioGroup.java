package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps exactly one button selected among radio buttons and notifies listeners on change. The
 * Mac-only focus listener makes focusing a button select it.
 */
public final class RadioGroup {

    //#####
    // Fields
    //#####

    private final List buttons = new ArrayList();

    private final List changeListeners = new ArrayList();
    private final SelectionListener selectionListener = new RadioSelectionListener(this);
    private final FocusListener focusListener = Platform.isMac() ? new RadioFocusListener(this) : null;

    //#####
    // Public
    //#####

    public void select(@NotNull Button button) {
        if (button == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The button must already belong to the group.
        Guard.require(buttons.contains(button));

        boolean changed = false;
        for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
            Button button1 = (Button) iterator.next();
            boolean selected = (button1 == button);
            if (button1.getSelection() == selected) {
                continue;
            }
            button1.setSelection(selected);
            changed = true;
        }
        if (changed) {
            notifyChanged();
        }
    }

    public void addButton(@NotNull Button button) {
        if (button == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Requires radio-style buttons whose parent carries NO_RADIO_GROUP.
        Guard.require((button.getStyle() & SWT.RADIO) != 0);
        Guard.require((button.getParent().getStyle() & SWT.NO_RADIO_GROUP) != 0);
        // The first button added starts selected, so the group always has a selection.
        if (buttons.isEmpty()) {
            button.setSelection(true);
        }
        buttons.add(button);
        button.addSelectionListener(selectionListener);
        if (focusListener != null) {
            button.addFocusListener(focusListener);
        }
    }

    public boolean addChangeListener(@NotNull ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Duplicate listeners are rejected instead of being notified twice.
        Guard.require(!changeListeners.contains(listener));
        return changeListeners.add(listener);
    }

    //###########
    // Internals
    //###########

    void onSelectionEvent(@NotNull SelectionEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (!(event.widget instanceof Button)) {
            return;
        }
        Button button = (Button) event.widget;

        boolean changed = false;
        for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
            Button button1 = (Button) iterator.next();
            boolean selected = (button1 == button);
            if (button1.getSelection() == selected) {
                continue;
            }
            button1.setSelection(selected);
            // Counts as a change only when another button got deselected, so a click on the
            // already selected button sends no notification.
            if (!selected) {
                changed = true;
            }
        }
        if (changed) {
            // On Mac, focus follows the newly selected button.
            if ((focusListener != null) && !button.isFocusControl()) {
                button.setFocus();
            }
            notifyChanged();
        }
    }

    void onFocusEvent(@NotNull FocusEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (!(event.widget instanceof Button)) {
            return;
        }
        Button button = (Button) event.widget;
        // When a button gains focus while another is selected, the selection moves to the focused
        // button.
        if (button.getSelection()) {
            return;
        }
        for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
            Button button1 = (Button) iterator.next();
            if (button1 == button) {
                continue;
            }
            if (button1.getSelection()) {
                select(button);
                return;
            }
        }
    }

    private void notifyChanged() {
        ChangeListener listener;
        // Each listener is notified in the loop update, after it has been read.
        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext(); listener.onChanged()) {
            listener = (ChangeListener) iterator.next();
        }
    }
}
