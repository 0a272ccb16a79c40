package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Display;

/**
 * Installs the key filter on the display only while the field has focus.
 */
class KeyFilterFocusListener implements FocusListener {
    private final Display display;
    private boolean filterInstalled;
    private KeyFilterListener keyFilter;
    final KeyStrokeField owner;

    public KeyFilterFocusListener(KeyStrokeField owner, Display display) {
        this.owner = owner;
        this.keyFilter = new KeyFilterListener(this.owner);
        this.display = display;
    }

    public void focusGained(FocusEvent e) {
        // The filter handles the traversal event.
        this.display.addFilter(SWT.Traverse, this.keyFilter);
        this.filterInstalled = true;
    }

    public void focusLost(FocusEvent e) {
        this.display.removeFilter(SWT.Traverse, this.keyFilter);
        this.filterInstalled = false;
    }

    /**
     * Removes the filter only if focus was never lost; the flag is not reset here.
     */
    public void uninstall() {
        if (this.filterInstalled) {
            this.display.removeFilter(SWT.Traverse, this.keyFilter);
        }
    }
}
