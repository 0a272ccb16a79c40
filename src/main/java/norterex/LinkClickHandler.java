package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the href of the clicked hint link in the browser.
 */
class LinkClickHandler extends SelectionAdapter {
    final ExecutablesPanel panel;

    LinkClickHandler(ExecutablesPanel panel) {
        this.panel = panel;
    }

    @Override // org.eclipse.swt.events.SelectionAdapter, org.eclipse.swt.events.SelectionListener
    public void widgetSelected(SelectionEvent event) {
        // SWT supplies the clicked anchor's href in event.text.
        BrowserLauncher.openUrl(event.text);
    }
}
