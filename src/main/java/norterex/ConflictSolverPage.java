package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Settings page for choosing between the built-in and an external solver and editing the external
 * command.
 */
public final class ConflictSolverPage implements PageSource, ControlChangeListener {

    /**
     * Placeholder keys listed as available for the external command: left, right and merged files.
     */
    private static final Set externalKeys = CollectionUtils.setOf(ConflictSolverSettings.leftFile, new NamedValue[]{ConflictSolverSettings.rightFile, ConflictSolverSettings.mergedFile});

    private final boolean useExternal;
    private final int hintWidth;
    private final Context context;

    public String getTitle() {
        return ConflictSolverTexts.getConflictSolverTitle();
    }

    private Control externalGroup;
    private RadioButtonField builtInSolver;
    private RadioButtonField externalSolver;
    private ConflictOptionsPanel optionsPanel;

    public ConflictSolverPage(int hintWidth,
                              final boolean useExternal,
                              @NotNull final Context context) {
        this.hintWidth = hintWidth;
        this.useExternal = useExternal;
        this.context = context;
    }

    @Override
    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        Composite panel = WidgetFactory.createComposite(parent);

        this.externalGroup = Labels.createLabel(SolverOptionSets.requiredVariablesMessage(externalKeys), Fonts.getDefault().getLabelFont(), panel);
        RadioGroup radioGroup = new RadioGroup();

        this.builtInSolver = new RadioButtonField(ConflictSolverTexts.getBuiltInSolverName(), radioGroup, panel);
        this.externalSolver = new RadioButtonField(ConflictSolverTexts.getExternalSolverName(), radioGroup, panel);

        this.optionsPanel = new ConflictOptionsPanel(Collections.emptySet(), SolverOptionSets.commandLabel(), this.context, panel);
        // With useExternal set, the base file placeholder is offered as well.
        configureOptions(this.optionsPanel, this.useExternal, parent.getShell());

        this.builtInSolver.addListener(this);
        this.externalSolver.addListener(this);
        // Runs after the listeners are attached so the initial enabling matches the selected
        // option.
        updateEnabledState();

        SizeGroup sizeGroup = SizeGroup.create();

        this.optionsPanel.addButton(sizeGroup);
        this.builtInSolver.addLabel(sizeGroup);
        this.externalSolver.addLabel(sizeGroup);
        // The options button and both option labels are given one shared size.
        sizeGroup.apply();

        // Six columns (indent, column, gap, fill, gap, column) and eleven rows alternating content
        // and gap, addressed by row and column indexes below.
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
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();

        // The hint spans all six columns of the first row.
        gridHelper.placeControl(Labels.createWrappedLabel(ConflictSolverTexts.getExternalToolHint(), Fonts.getDefault().getHintFont(), this.hintWidth, panel), 0, 0, 1, 6);
        gridHelper.placeControl(this.builtInSolver.getControl(), 2, 0, 1, 6, true, true, true, false);
        gridHelper.placeControl(this.externalSolver.getControl(), 4, 0, 1, 6, true, true, true, false);
        gridHelper.placeControl(this.optionsPanel.getCommandField().getTextField(), 6, 1);
        gridHelper.placeControl(this.optionsPanel.getCommandField().getBrowseButton(), 6, 5);
        gridHelper.placeControl(this.optionsPanel.getVariablesField().getTextField(), 8, 1);
        gridHelper.placeControl(this.optionsPanel.getVariablesField().getButton(), 8, 5);
        // The key list sits in the last row, spanning columns three to five.
        gridHelper.placeControl(this.externalGroup, 10, 3, 1, 3);

        return panel;
    }

    /**
     * Called by {@link #builtInSolver} and {@link #externalSolver}.
     */
    public void onChanged(@NotNull final BaseControl editor) {
        onSolverSelectionChanged(editor);
    }

    public void onSolverSelectionChanged(@NotNull final BaseControl selectionWidget) {
        // Only the two solver options affect the enabled state; other widgets are ignored.
        if (selectionWidget == this.builtInSolver || selectionWidget == this.externalSolver) {
            updateEnabledState();
        }
    }

    public void loadFromSettings(final ConflictSolverSettings effectiveSettings) {
        if (effectiveSettings.getUseExternalSolver()) {
            this.externalSolver.select();
        } else {
            this.builtInSolver.select();
        }

        this.optionsPanel.load(effectiveSettings.getFileStarter());
    }

    public void saveToSettings(final ConflictSolverSettings effectiveSettings) throws DialogException {
        boolean external = this.externalSolver.isSelected();
        effectiveSettings.setUseExternalSolver(external);

        if (external) {
            // When external is chosen, the key set is restricted to the external placeholders
            // before saving.
            this.optionsPanel.setKeys(externalKeys);
        }
        this.optionsPanel.save(effectiveSettings.getFileStarter());
    }

    private void updateEnabledState() {
        boolean isExternalEnabled = this.externalSolver.isSelected();
        // The command options and the key list are usable only while the external solver is
        // selected.
        this.optionsPanel.setEnabled(isExternalEnabled);
        this.externalGroup.setEnabled(isExternalEnabled);
    }

    private static void configureOptions(final ConflictOptionsPanel optionsPanel,
                                         final boolean handleBaseFiles,
                                         final Shell shell) {

        if (handleBaseFiles) {
            optionsPanel.addVariableButtons(shell,
                    ConflictSolverSettings.leftFile,
                    ConflictSolverSettings.rightFile,
                    ConflictSolverSettings.mergedFile,
                    ConflictSolverSettings.baseFile,
                    ConflictSolverSettings.encoding);
        } else {
            optionsPanel.addVariableButtons(shell,
                    ConflictSolverSettings.leftFile,
                    ConflictSolverSettings.rightFile,
                    ConflictSolverSettings.mergedFile,
                    ConflictSolverSettings.encoding);
        }
    }
}
