package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows and stores the preference for focusing the next change after taking one.
 */
public final class StatePanel {

    private CheckBoxField panel;

    /**
     * createControl must have run first, since it creates the checkbox.
     */
    public void applyState(SmartEditPreferences smartEditPreferences) {
        this.panel.setSelected(smartEditPreferences.getFocusNextChangeAfterTakingChange());
    }

    public void saveState(SmartEditPreferences smartEditPreferences) {
        smartEditPreferences.setFocusNextChangeAfterTakingChange(this.panel.isSelected());
    }

    public Control createControl(Composite composite) {
        Composite composite2 = WidgetFactory.createComposite(composite);
        this.panel = new CheckBoxField(CompareStrings.focusNextText(), composite2);
        GridHelper gridHelper = new GridHelper(composite2);
        gridHelper.leftColumnAlt();
        gridHelper.leftColumn();
        gridHelper.placeControl(this.panel.getControl(), 0, 0);
        return composite2;
    }

    public void setModel(MnemonicAssigner mnemonicAssigner) {
        this.panel.applyTo(mnemonicAssigner);
    }
}
