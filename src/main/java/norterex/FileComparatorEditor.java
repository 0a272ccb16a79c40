package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog for adding or editing one comparator: a file pattern, three mutually exclusive radios,
 * and one command table each for the comparator and viewer types.
 */
final class FileComparatorEditor extends ValueDialog implements ControlChangeListener, PageContent {
    /**
     * Variables the comparator command must use (left and right file) versus the one the viewer
     * command must use (single file).
     */
    private static final Set fileFields = CollectionUtils.setOf(FileComparator.leftFileProp, FileComparator.rightFileProp);
    private static final Set fileOnlyFields = CollectionUtils.setOf(FileComparator.fileProp);
    private Control leftFileField;
    private Control rightFileField;
    private TextEntryField patternField;
    private RadioButtonField builtinRadio;
    private RadioButtonField externalFileRadio;
    private RadioButtonField externalViewerRadio;
    private ConflictOptionsPanel fileTable;
    private ConflictOptionsPanel viewerTable;

    public FileComparatorEditor(String message, String title, Context context) {
        // The super call must come first in Java, so context reaches ValueDialog before it is
        // checked.
        super(message, "Define the file pattern (e.g. *.png) and select the compare command which should be used to compare files matching the file pattern.", title, context);
        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
    }

    /**
     * Only the pattern field is checked; a null pattern text aborts with a prompt.
     */
    public void validate(BaseControl source) throws ActionAbortException {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (source == this.patternField && this.patternField.getPatternText() == null) {
            throw new ActionAbortException(FileCompareStrings.enterFilePatternMessage());
        }
    }

    @Override
    protected void buildControls() {
        // Requires createControl() to have run, since patternField is created there.
        this.patternField.focus();
    }

    /**
     * The table that does not match the chosen type gets default parameters, so switching radios
     * later shows a usable command line. The built-in type leaves both tables untouched.
     */
    protected void load(FileComparator comp) {
        if (comp == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.patternField.setText(comp.getFilePattern());
        if (comp.isBuiltin()) {
            this.builtinRadio.commit();
        } else if (comp.isExternalFileType()) {
            this.externalFileRadio.commit();
            this.fileTable.load(comp.getExternalCompare());
            this.viewerTable.setValues(null, FileComparator.fileProp.getEncodedName());
        } else {
            this.externalViewerRadio.commit();
            this.viewerTable.load(comp.getExternalCompare());
            // Example: the left encoded name, one space, then the right encoded name.
            this.fileTable.setValues(null, FileComparator.leftFileProp.getEncodedName() + ' ' + FileComparator.rightFileProp.getEncodedName());
        }
        updateEnabled();
    }

    /**
     * A null argument creates a new comparator. Only the table for the selected type is saved; the
     * built-in type keeps the existing external command.
     */
    protected FileComparator save(FileComparator comp) {
        if (comp == null) {
            comp = new FileComparator();
        }
        comp.setFilePattern(this.patternField.getText());
        if (this.builtinRadio.isSelected()) {
            comp.setBuiltin();
        } else if (this.externalFileRadio.isSelected()) {
            comp.setExternalFileType();
            this.fileTable.save(comp.getExternalCompare());
        } else {
            // Reaching this branch means neither of the other radios is selected, so the viewer
            // radio is expected to be.
            Guard.require(this.externalViewerRadio.isSelected());
            comp.setExternalViewerType();
            this.viewerTable.save(comp.getExternalCompare());
        }
        return comp;
    }

    public void onChanged(BaseControl source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (source == this.builtinRadio || source == this.externalFileRadio || source == this.externalViewerRadio) {
            updateEnabled();
        }
    }

    @Override
    protected Control createControl(Composite p) {
        if (p == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite settingsPanel = WidgetFactory.createComposite(p);
        Control patternPanel = createPatternPanel(settingsPanel);
        this.leftFileField = Labels.createLabel(SolverOptionSets.mustUseVariablesMessage(fileFields), Fonts.getResources().getSmallFont(), settingsPanel);
        this.rightFileField = Labels.createLabel(SolverOptionSets.mustUseVariablesMessage(fileOnlyFields), Fonts.getResources().getSmallFont(), settingsPanel);
        RadioGroup radioGroup = new RadioGroup();
        this.builtinRadio = new RadioButtonField(FileCompareStrings.builtinComparatorLabel(), radioGroup, settingsPanel);
        this.externalFileRadio = new RadioButtonField(FileCompareStrings.externalComparatorLabel(), radioGroup, settingsPanel);
        this.externalViewerRadio = new RadioButtonField(FileCompareStrings.externalViewerLabel(), radioGroup, settingsPanel);
        this.fileTable = new ConflictOptionsPanel(fileFields, SolverOptionSets.commandLabel(), getContext(), settingsPanel);
        this.fileTable.addVariableButtons(p.getShell(), FileComparator.leftFileProp, FileComparator.rightFileProp, null, FileComparator.leftEncodingProp, FileComparator.leftTitleProp, null, FileComparator.rightEncodingProp, FileComparator.rightTitleProp);
        this.viewerTable = new ConflictOptionsPanel(fileOnlyFields, SolverOptionSets.commandLabel(), getContext(), settingsPanel);
        this.viewerTable.addVariableButtons(p.getShell(), FileComparator.fileProp);
        this.builtinRadio.addListener(this);
        this.externalFileRadio.addListener(this);
        this.externalViewerRadio.addListener(this);
        // Built-in is committed and enablement set as a baseline; load() then applies the value
        // being edited, where there is one.
        this.builtinRadio.commit();
        updateEnabled();
        if (getInitialValue() != null) {
            load((FileComparator) getInitialValue());
        }
        bindFields(getRegistrar());
        // Registration follows the top-to-bottom layout, and every field is registered before
        // apply().
        MnemonicAssigner registry = MnemonicAssigner.create();
        this.patternField.applyTo(registry);
        this.builtinRadio.applyTo(registry);
        this.externalFileRadio.applyTo(registry);
        this.fileTable.bindSettings(registry);
        this.externalViewerRadio.applyTo(registry);
        this.viewerTable.bindSettings(registry);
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
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.placeControl(patternPanel, 0, 0, 1, 6);
        grid.placeControl(this.builtinRadio.getControl(), 2, 0, 1, 6, true, true, true, false);
        grid.placeControl(this.externalFileRadio.getControl(), 4, 0, 1, 6, true, true, true, false);
        grid.placeControl(this.fileTable.getCommandField().getTextField(), 6, 1);
        grid.placeControl(this.fileTable.getCommandField().getBrowseButton(), 6, 5);
        grid.placeControl(this.fileTable.getVariablesField().getTextField(), 8, 1);
        grid.placeControl(this.fileTable.getVariablesField().getBrowseButton(), 8, 5);
        // leftFileField holds the required-variables hint for the comparator table, shown under
        // it.
        grid.placeControl(this.leftFileField, 10, 3, 1, 3);
        grid.placeControl(this.externalViewerRadio.getControl(), 12, 0, 1, 6, true, true, true, false);
        grid.placeControl(this.viewerTable.getCommandField().getTextField(), 14, 1);
        grid.placeControl(this.viewerTable.getCommandField().getBrowseButton(), 14, 5);
        grid.placeControl(this.viewerTable.getVariablesField().getTextField(), 16, 1);
        grid.placeControl(this.viewerTable.getVariablesField().getBrowseButton(), 16, 5);
        // rightFileField holds the single-file variable hint for the viewer table, shown under it.
        grid.placeControl(this.rightFileField, 18, 3, 1, 3);
        Composite composite = settingsPanel;
        if (composite != null) {
            return composite;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    private Control createPatternPanel(Composite p) {
        Composite panel = WidgetFactory.createComposite(p);
        this.patternField = TextEntryField.createReadOnly(FileCompareStrings.filePatternLabel(), panel);
        GridHelper grid = new GridHelper(panel);
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.stretchColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.placeWrapper(this.patternField, 0, 0);
        grid.placeControl(Labels.createWrappedLabel(ExternalToolsStrings.getWildcardHint(), Fonts.getResources().getSmallFont(), 300, panel), 2, 2);
        return panel;
    }

    private void bindFields(ButtonRegistry settings) {
        settings.register(this.patternField, this);
        settings.register(this.builtinRadio, this);
        settings.register(this.externalFileRadio, this);
        settings.register(this.externalViewerRadio, this);
        this.fileTable.addListeners(settings);
        this.viewerTable.addListeners(settings);
    }

    /**
     * Each table and its hint are enabled only while their own radio is selected; built-in
     * disables both.
     */
    private void updateEnabled() {
        boolean enable = this.externalFileRadio.isSelected();
        this.fileTable.setEnabled(enable);
        this.leftFileField.setEnabled(enable);
        boolean enable2 = this.externalViewerRadio.isSelected();
        this.viewerTable.setEnabled(enable2);
        this.rightFileField.setEnabled(enable2);
    }

    @Override
    protected Object resolveValue(Object value) {
        return save((FileComparator) value);
    }

    @Override
    protected void applyValue(Object value) {
        load((FileComparator) value);
    }
}
