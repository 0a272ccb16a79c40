package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The choice between the built-in SSH client and the system's one, as two radio buttons. The
 * choice can be set before the buttons exist.
 */
final class SshClientPanel {
    /**
     * Defaults to the built-in client until set otherwise.
     */
    private boolean builtinSelected = true;
    private RadioButtonField builtinOption;
    private RadioButtonField systemOption;

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite panel = WidgetFactory.createComposite(parent);
        final RadioGroup group = new RadioGroup();
        builtinOption = new RadioButtonField(SshClientText.getBuiltinOption(), group, panel);
        systemOption = new RadioButtonField(SshClientText.getSystemOption(), group, panel);
        (builtinSelected ? builtinOption : systemOption).commit();
        // The field follows the user's clicks only through this listener, which exists only after
        // createControl.
        group.addChangeListener(new ChangeListener() {
            public void onChanged() {
                builtinSelected = builtinOption.isSelected();
            }
        });

        final GridHelper grid = new GridHelper(panel);
        grid.stretchColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.placeControl(builtinOption.getControl(), 0, 0);
        grid.placeControl(systemOption.getControl(), 2, 0);
        return panel;
    }

    public void attachListener(@NotNull MnemonicAssigner mnemonics) {
        // Must run after createControl; before that both buttons are null.
        builtinOption.applyTo(mnemonics);
        systemOption.applyTo(mnemonics);
    }

    public boolean isBuiltinSelected() {
        return builtinSelected;
    }

    public void setBuiltinSelected(boolean selected) {
        builtinSelected = selected;
        // Before createControl only the field is set.
        if (builtinOption != null) {
            (selected ? builtinOption : systemOption).commit();
        }
    }

    /**
     * The button of the current choice, to take the focus.
     */
    public Control getSelectedControl() {
        if (builtinOption == null) {
            // Null until createControl has built the buttons.
            return null;
        }
        return (builtinSelected ? builtinOption : systemOption).getControl();
    }
}
