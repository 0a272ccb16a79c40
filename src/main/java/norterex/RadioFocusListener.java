package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus-gained events to its group; it is used only on Mac.
 */
class RadioFocusListener extends FocusAdapter {

    //#####
    // Fields
    //#####

    final RadioGroup group;

    //#####
    // Constructors
    //#####

    RadioFocusListener(RadioGroup group1) {
        group = group1;
    }

    //#####
    // FocusAdapter
    //#####

    public void focusGained(FocusEvent event) {
        group.onFocusEvent(event);
    }
}
