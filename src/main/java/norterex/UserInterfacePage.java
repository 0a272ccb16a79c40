package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * User interface page: table limit, ref sort order, background color, the optional tray option,
 * and date format settings.
 */
final class UserInterfacePage implements PageSource {
    private CheckBoxField nestInTrayCheckbox;
    private CheckBoxField useBackgroundCheckbox;
    private IntegerField tableSizeSpinner;
    private BooleanField sortOrderGroup;
    private DateFormatPanel restartNote;
    
    public UserInterfacePage() {
    }
    
    @Override
    public String getTitle() {
        return "User Interface";
    }
    
    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite composite;
        final TextEntryField tableSizeField;
        final Label tableSizeLabel;
        final Composite sortPanel;
        final Control restartControl;
        final MnemonicAssigner assigner;
        final GridHelper grid;
        
        composite = WidgetFactory.createComposite(parent);
        
        tableSizeField = TextEntryField.createNumber(UiTexts.getLimitLabel(), composite);
        // The spinner bounds its value to the range 1 to 100.
        this.tableSizeSpinner = new IntegerField(tableSizeField, 1, 100);
        tableSizeLabel = WidgetFactory.createTextLabel(UiTexts.getLimitHint(), composite);
        
        sortPanel = WidgetFactory.createComposite(composite);
        this.sortOrderGroup = BooleanField.create("Sort Tags and Branches By", "Name", "Commit Time", false, sortPanel);
        this.sortOrderGroup.layoutButtons();
        
        this.useBackgroundCheckbox = new CheckBoxField("Use background color for file table to indicate certain states", composite);
        // the tray option is only offered where a system tray is available and not on macOS
        this.nestInTrayCheckbox = (!TraySupport.isAvailable() || Platform.isMac() ? null : new CheckBoxField("Nest in System Tray*", composite));
        
        this.restartNote = new DateFormatPanel();
        
        restartControl = this.restartNote.createControl("*", "*) these options require an application restart to be applied", composite);
        
        // Mnemonics are assigned after all fields exist and are registered, so letters are not
        // repeated.
        assigner = MnemonicAssigner.create();
        
        tableSizeField.register(assigner);
        this.sortOrderGroup.applyTo(assigner);
        this.useBackgroundCheckbox.applyTo(assigner);
        if (this.nestInTrayCheckbox != null) {
            this.nestInTrayCheckbox.applyTo(assigner);
        }
        
        this.restartNote.setHandler(assigner);
        
        assigner.apply();
        
        // Without the tray option the grid has one row fewer, and the restart note moves from row
        // 8 up to row 6.
        if (this.nestInTrayCheckbox == null) {
            grid = new GridHelper(composite);
            
            grid.leftColumnAlt();
            grid.leftSpacingWide();
            grid.leftColumnAlt();
            grid.leftSpacingWide();
            grid.leftColumnAlt();
            grid.stretchColumnAlt();
            grid.leftColumn();
            grid.leftSpacingColumn();
            grid.leftColumn();
            grid.leftSpacingColumn();
            grid.leftColumn();
            grid.leftSpacingColumn();
            grid.leftColumn();
            
            grid.placeWrapper(tableSizeField, 0, 0);
            grid.placeControl(tableSizeLabel, 0, 4, false, true, false, false);
            grid.placeControl(sortPanel, 2, 0, 1, 6);
            grid.placeControl(this.useBackgroundCheckbox.getControl(), 4, 0, 1, 6, true, true, true, false);
            grid.placeControl(restartControl, 6, 0, 1, 6);
            
            return composite;
        }
        
        grid = new GridHelper(composite);
        
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.stretchColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        
        grid.placeWrapper(tableSizeField, 0, 0);
        grid.placeControl(tableSizeLabel, 0, 4, false, true, false, false);
        grid.placeControl(sortPanel, 2, 0, 1, 6);
        grid.placeControl(this.useBackgroundCheckbox.getControl(), 4, 0, 1, 6, true, true, true, false);
        grid.placeControl(this.nestInTrayCheckbox.getControl(), 6, 0, 1, 6, true, true, true, false);
        grid.placeControl(restartControl, 8, 0, 1, 6);
        
        return composite;
    }
    
    public void loadSettings(final DateFormatSettings dateFormatSettings, final OpenSettings uiSettings, final UserInterfaceSettings settings) {
        this.tableSizeSpinner.setValue(uiSettings.getLimit());
        this.sortOrderGroup.setCheckedValue(settings.getSortRefsByDate());
        this.useBackgroundCheckbox.setSelected(settings.isActive());
        // The tray flag is left untouched on platforms without the checkbox.
        if (this.nestInTrayCheckbox != null) {
            this.nestInTrayCheckbox.setSelected(settings.getNestInTray());
        }
        this.restartNote.setValues(dateFormatSettings);
    }
    
    public void saveSettings(final DateFormatSettings dateFormatSettings, final OpenSettings uiSettings, final UserInterfaceSettings settings) throws DialogException {
        uiSettings.setLimit(this.tableSizeSpinner.getValue());
        settings.setSortRefsByDate(this.sortOrderGroup.findSelectedButton());
        settings.setUseBackgroundColor(this.useBackgroundCheckbox.isSelected());
        if (this.nestInTrayCheckbox != null) {
            settings.setNestInTray(this.nestInTrayCheckbox.isSelected());
        }
        this.restartNote.getValues(dateFormatSettings);
    }
}
