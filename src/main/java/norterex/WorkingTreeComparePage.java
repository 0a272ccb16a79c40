package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Settings page for working tree comparison with an extra checkbox below the shared compare
 * options.
 */
public final class WorkingTreeComparePage implements PageSource {
    private final FileComparatorListPanel settingsPanel;
    private CheckBoxField compareCheckBox;

    public WorkingTreeComparePage(Context context) {
        // The options panel is created with a width of 400.
        this.settingsPanel = new FileComparatorListPanel(context, 400);
    }

    @Override
    public String getTitle() {
        return CompareStrings.getWorkingTreeTitle();
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite container = WidgetFactory.createComposite(parent);
        Control settingsControl = this.settingsPanel.createControl(container);
        this.compareCheckBox = new CheckBoxField("Compare with working tree, even if all changes are staged", container);
        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        // The checkbox is registered before the panel, so its mnemonic is chosen first.
        this.compareCheckBox.applyTo(mnemonicAssigner);
        this.settingsPanel.bindTo(mnemonicAssigner);
        mnemonicAssigner.apply();
        GridHelper helper = new GridHelper(container);
        helper.stretchColumnAlt();
        helper.stretchColumn();
        helper.leftSpacingColumn();
        helper.leftColumn();
        helper.placeControl(settingsControl, 0, 0);
        helper.placeControl(this.compareCheckBox.getControl(), 2, 0, 1, 1, true, true, true, false);
        if (container == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return container;
    }

    /**
     * createControl must have run first, because the checkbox only exists after it.
     */
    public void loadSettings(CompareSettings settings) {
        this.settingsPanel.setComparators(settings.getComparators());
        // The checkbox loads from isEditable but saves through setCompareWithWorkingTree.
        this.compareCheckBox.setSelected(settings.isEditable());
    }

    public void saveSettings(CompareSettings settings) {
        // The compare tools are edited in the settings' own list, which the panel shows.
        settings.setCompareWithWorkingTree(this.compareCheckBox.isSelected());
    }
}
