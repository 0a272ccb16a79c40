package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards selection events to its group.
 */
class RadioSelectionListener extends SelectionAdapter {

    //#####
    // Fields
    //#####

    final RadioGroup group;

    //#####
    // Constructors
    //#####

    RadioSelectionListener(RadioGroup group1) {
        group = group1;
    }

    //#####
    // SelectionAdapter
    //#####

    public void widgetSelected(SelectionEvent event) {
        group.onSelectionEvent(event);
    }
}
