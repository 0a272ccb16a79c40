package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Gives access to the SWT control behind a wrapper.
 */
interface ControlHolder {
    Control getControl();
}
