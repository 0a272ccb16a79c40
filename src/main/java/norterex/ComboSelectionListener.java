package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
    final ComboBoxField owner;

    ComboSelectionListener(ComboBoxField owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        this.owner.notifyChanged();
    }
}
