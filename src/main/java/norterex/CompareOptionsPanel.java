package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Options for comparing files: the built-in compare, or an external compare tool with its command
 * and arguments. The choice is kept in the tool of the compare settings: none for the built-in
 * compare.
 */
public final class CompareOptionsPanel {
    private final Context context;
    private final int hintWidth;
    private CheckBoxField2 builtInCompare;
    private CheckBoxField2 externalCompare;
    private ConflictOptionsPanel optionsPanel;

    public CompareOptionsPanel(@NotNull Context context, int hintWidth) {
        this.context = context;
        this.hintWidth = hintWidth;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite panel = WidgetFactory.createComposite(parent);
        RadioGroup radioGroup = new RadioGroup();
        this.builtInCompare = new CheckBoxField2("Built-in compare", radioGroup, panel);
        this.externalCompare = new CheckBoxField2("External compare tool", radioGroup, panel);
        this.optionsPanel = new ConflictOptionsPanel(Collections.emptySet(), SolverOptionSets.commandLabel(), this.context, panel);
        this.optionsPanel.addVariableButtons(parent.getShell(), ConflictSolverSettings.leftFile, ConflictSolverSettings.rightFile);
        this.builtInCompare.addChangeListener(editor -> updateEnabledState());
        this.externalCompare.addChangeListener(editor -> updateEnabledState());
        updateEnabledState();

        SizeGroup sizeGroup = SizeGroup.create();
        this.optionsPanel.addButton(sizeGroup);
        this.builtInCompare.addLabel(sizeGroup);
        this.externalCompare.addLabel(sizeGroup);
        sizeGroup.apply();

        // Six columns (indent, column, gap, fill, gap, column) and rows alternating content and
        // gap, as on the conflict solver page.
        GridHelper gridHelper = new GridHelper(panel);
        gridHelper.leftColumnAlt();
        gridHelper.leftColumnAlt();
        gridHelper.leftSpacingWide();
        gridHelper.stretchColumnAlt();
        gridHelper.leftSpacingWide();
        gridHelper.leftColumnAlt();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();

        gridHelper.placeControl(Labels.createWrappedLabel("Files are compared in the built-in compare view, or in the external tool given below.", Fonts.getDefault().getHintFont(), this.hintWidth, panel), 0, 0, 1, 6);
        gridHelper.placeControl(this.builtInCompare.getControl(), 2, 0, 1, 6, true, true, true, false);
        gridHelper.placeControl(this.externalCompare.getControl(), 4, 0, 1, 6, true, true, true, false);
        gridHelper.placeControl(this.optionsPanel.getCommandField().getTextField(), 6, 1);
        gridHelper.placeControl(this.optionsPanel.getCommandField().getBrowseButton(), 6, 5);
        gridHelper.placeControl(this.optionsPanel.getVariablesField().getTextField(), 8, 1);
        gridHelper.placeControl(this.optionsPanel.getVariablesField().getButton(), 8, 5);
        return panel;
    }

    public void register(@NotNull MnemonicAssigner assigner) {
        this.builtInCompare.applyTo(assigner);
        this.externalCompare.applyTo(assigner);
        this.optionsPanel.bindSettings(assigner);
    }

    /**
     * createControl must have run first. A tool with a command selects the external compare.
     */
    public void load(@NotNull CompareSettings settings) {
        ExternalTool tool = settings.getTool();
        if (tool != null && tool.getCommand() != null) {
            this.externalCompare.select();
            this.optionsPanel.setValues(tool.getLauncher().getCommand(), tool.getLauncher().getArguments());
        } else {
            this.builtInCompare.select();
        }
        updateEnabledState();
    }

    public void save(@NotNull CompareSettings settings) {
        if (!this.externalCompare.isSelected()) {
            settings.setTool(null);
            return;
        }
        ExternalTool tool = new ExternalTool();
        tool.getLauncher().setCommand(this.optionsPanel.getCommandField().getValue());
        String arguments = this.optionsPanel.getVariablesField().getText();
        tool.getLauncher().setArguments(arguments != null ? arguments : "");
        settings.setTool(tool);
    }

    /**
     * The command and arguments can be edited only while the external tool is chosen.
     */
    private void updateEnabledState() {
        this.optionsPanel.setEnabled(this.externalCompare.isSelected());
    }
}
