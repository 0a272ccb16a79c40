package norterex;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Notifies only when the filtered value changes, so edits removed by the mask or trimming are
 * silent.
 */
class ComboTextChangeListener implements ModifyListener {
    private String lastText;
    final EditableComboField owner;

    ComboTextChangeListener(EditableComboField owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        if (!Equality.areEqual(this.lastText, this.owner.getValue())) {
            this.owner.notifyChanged();
        }
        // Reads the value again instead of reusing the compared value.
        this.lastText = this.owner.getValue();
    }
}
