package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Implementation of the auto check settings dialog.
 */
public final class UpdateSettingsPanel implements PageSource {
  private final ProxyPreferencePage innerPanel;
  private final boolean readOnly;

  private CheckBoxField checkBox;
  private TreeModel intervalCombo;
  private Label lastCheckLabel;

  public UpdateSettingsPanel(String title, boolean readOnly) {
    this.readOnly = readOnly;
    this.innerPanel = new ProxyPreferencePage(title, false);
  }

  public String getTitle() {
    return UpdateMessages.getButtonTitle();
  }

  public Control createControl(Composite composite) {
    if (composite == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Composite container = WidgetFactory.createComposite(composite);

    checkBox = new CheckBoxField(LabelFactory.create(UpdateMessages.getAutoCheckLabel()), container);
    // In read-only mode the controls are disabled and fixed to auto-check enabled with a daily
    // interval.
    checkBox.setEnabled(!readOnly);
    checkBox.setSelected(readOnly);

    intervalCombo = new CheckIntervalCombo(this, null, container);
    intervalCombo.setValues(UpdateInterval.getAll());
    intervalCombo.setEnabled(!readOnly);
    if (readOnly)
      intervalCombo.setValue(UpdateInterval.DAILY);

    lastCheckLabel = WidgetFactory.createLabel(container);
    lastCheckLabel.setFont(Fonts.getInstance().getDialogFont());

    Control settingsContainer = innerPanel.createContents(container);

    // The interval combo is enabled only while the check box is selected.
    EnablementBinding.singleSource(checkBox, new ChangeHandler[]{EnablementBinding.forItem(intervalCombo.getModel())});

    // Mnemonics are assigned only after the inner panel exists, so its labels are included too.
    MnemonicAssigner assigner = MnemonicAssigner.create();
    checkBox.applyTo(assigner);
    innerPanel.applyStyle(assigner);
    assigner.apply();

    GridHelper grid = new GridHelper(container);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeControl(checkBox.getControl(), 0, 0);
    grid.placeControl(intervalCombo.getControl(), 0, 2, 1, 1, true, true, true, false);
    grid.placeControl(lastCheckLabel, 2, 0, 1, 3, true, true, true, false);
    grid.placeControl(settingsContainer, 4, 0, 1, 3);
    if (container == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return container;
  }

  public void loadSettings(UpdateSettings settings, ProxySettings proxySettings, ProxyCredentials credentials) {
    // A disabled check box means read-only mode; the values fixed in createControl are kept
    // instead of the stored ones.
    if (checkBox.isEnabled()) {
      checkBox.setSelected(settings.isEnabled());
      intervalCombo.setValue(settings.getCheckInterval());
    }

    Date lastCheckTime = settings.getLastCheckTime();
    if (lastCheckTime != null)
      lastCheckLabel.setText(UpdateMessages.getLastCheckMessage(lastCheckTime, DateFormat.getDateInstance(DateFormat.LONG)));

    innerPanel.loadFrom(proxySettings, credentials);
  }

  public void saveSettings(UpdateSettings settings, ProxySettings proxySettings, ProxyCredentials credentials) throws DialogException {
    // In read-only mode this writes back the fixed values set in createControl.
    settings.setEnabled(checkBox.isSelected());
    settings.setCheckInterval((UpdateInterval) intervalCombo.getValue());

    innerPanel.saveTo(proxySettings, credentials);
  }
}
