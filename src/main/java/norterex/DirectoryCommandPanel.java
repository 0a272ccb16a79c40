package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Settings page with a checkbox that switches a custom directory-open command on or off.
 */
public final class DirectoryCommandPanel implements PageSource, ControlChangeListener {
    /**
     * The directory variable is the one variable the command must contain. The same set feeds the
     * hint text and validateVariables() in apply().
     */
    private static final Set ownerSet = Collections.singleton(DirectoryOpenSettings.directoryPathOption);
    private final Context context;
    private Control variablesHint;
    private CheckBoxField commandInfo;
    private ConflictOptionsPanel commandPanel;

    public DirectoryCommandPanel(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.context = context;
    }

    public String getTitle() {
        return "Directory Command";
    }

    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite settingsPanel = WidgetFactory.createComposite(parent);
        this.commandInfo = new CheckBoxField("Use the following command to open a directory", settingsPanel);
        this.commandPanel = new ConflictOptionsPanel(Collections.emptySet(), SolverOptionSets.commandLabel(), this.context, settingsPanel);
        this.commandPanel.addVariableButtons(parent.getShell(), DirectoryOpenSettings.directoryPathOption);
        this.variablesHint = Labels.createLabel(SolverOptionSets.mustUseVariablesMessage(ownerSet), Fonts.getResources().getSmallFont(), settingsPanel);
        // Only checkbox changes reach onChanged(), which then updates the enabled state.
        this.commandInfo.addListener(this);
        // All fields are registered before apply() is called on the registry.
        MnemonicAssigner registry = MnemonicAssigner.create();
        this.commandInfo.applyTo(registry);
        this.commandPanel.bindSettings(registry);
        registry.apply();
        GridHelper grid = new GridHelper(settingsPanel);
        grid.leftColumnAlt();
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.stretchColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        // Controls are placed by row and column index into the grid declared above. Adding or
        // removing declared rows or columns shifts these indices.
        grid.placeControl(this.commandInfo.getControl(), 0, 0, 1, 6, true, true, true, false);
        grid.placeWrapperFilled(this.commandPanel.getCommandField().getTextField(), 2, 1);
        grid.placeControl(this.commandPanel.getCommandField().getBrowseButton(), 2, 5);
        grid.placeWrapperFilled(this.commandPanel.getVariablesField().getTextField(), 4, 1);
        grid.placeControl(this.commandPanel.getVariablesField().getBrowseButton(), 4, 5);
        grid.placeControl(this.variablesHint, 6, 3, 1, 3);
        Composite composite = settingsPanel;
        if (composite != null) {
            return composite;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Only the checkbox affects enablement; events from any other source are ignored.
     */
    public void onChanged(BaseControl source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (source == this.commandInfo) {
            updateEnabled();
        }
    }

    public void onUpdate(DirectoryOpenSettings settings) {
        // A null command means the custom command is off. This mirrors apply(), which stores null
        // when the box is unchecked.
        if (settings.getFileStarter().getCommand() != null) {
            this.commandInfo.setSelected(true);
            this.commandPanel.load(settings.getFileStarter());
        } else {
            this.commandInfo.setSelected(false);
        }
        updateEnabled();
    }

    /**
     * Validation runs before save(), so a DialogException leaves the stored FileStarter unchanged.
     */
    public void apply(DirectoryOpenSettings settingsHolder) throws DialogException {
        if (this.commandInfo.isSelected()) {
            this.commandPanel.validateVariables(ownerSet);
            this.commandPanel.save(settingsHolder.getFileStarter());
            return;
        }
        settingsHolder.getFileStarter().setCommand(null);
    }

    /**
     * The command panel and its hint are enabled only while the checkbox is selected.
     */
    private void updateEnabled() {
        boolean enable = this.commandInfo.isSelected();
        this.commandPanel.setEnabled(enable);
        this.variablesHint.setEnabled(enable);
    }
}
