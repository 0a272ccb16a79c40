package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Page with one checkbox for allowing forced pushes. loadFrom and saveTo copy the value between
 * the setting and the checkbox.
 */
public final class ForcePushPage {
    private CheckBoxField forcePushCheckbox;

    public String getTitle() {
        return "Push";
    }

    public Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        this.forcePushCheckbox = new CheckBoxField("Allow 'forced' push", composite);
        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.placeControl(this.forcePushCheckbox.getSecondaryControl(), 0, 0, 1, 1, true, true, true, false);
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return composite;
        }
    }

    /**
     * Needs createControl to have run first; before that the checkbox is null.
     */
    public void attachBinding(MnemonicAssigner mnemonics) {
        this.forcePushCheckbox.applyTo(mnemonics);
    }

    /**
     * Like saveTo, requires createControl to have run first.
     */
    public void loadFrom(AllowForcedPushSetting setting) {
        this.forcePushCheckbox.setChecked(setting.getAllowForcedPush());
    }

    public void saveTo(AllowForcedPushSetting setting) {
        setting.setAllowForcedPush(this.forcePushCheckbox.isSelected());
    }
}
