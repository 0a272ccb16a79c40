package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
    final ComboBoxField owner;

    ComboSelectionListener(ComboBoxField owner2) {
        this.owner = owner2;
    }

    public void widgetSelected(SelectionEvent e) {
        this.owner.notifyChanged();
    }
}
