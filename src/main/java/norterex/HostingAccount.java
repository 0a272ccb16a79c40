package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Settings page with a checkbox that turns one hosting account on or off and a credentials panel
 * beneath it.
 */
public final class HostingAccount implements PageSource, ControlChangeListener {
   private final String accountLabel;
   private final CredentialsPanel settingsPanel;
   private final String providerId;
   private final CredentialedTextSource state;
   private CheckBoxField accountGroup;

   public HostingAccount(@NotNull String providerId, @NotNull String accountLabel, @NotNull CredentialsPanel settingsPanel, @NotNull Context context) {
      this.providerId = providerId;
      this.accountLabel = accountLabel;
      this.settingsPanel = settingsPanel;
      this.state = new CredentialedTextSource(null, context);
   }

   public void onChanged(@NotNull BaseControl control) {
      // Only the account checkbox affects whether the panel is enabled.
      if(control == this.accountGroup) {
         this.syncPanelEnabled();
      }

   }

   public String getTitle() {
      return this.accountLabel;
   }

   /**
    * Must run before loading or saving settings, because those use the checkbox created here.
    */
   @NotNull
   public Control createControl(@NotNull Composite parent) {
      Composite composite = WidgetFactory.createComposite(parent);
      this.accountGroup = new CheckBoxField(LabelFactory.create("My " + this.accountLabel + " account"), composite);
      Control panelControl = this.settingsPanel.createControl(composite);
      // The listener is added after the panel exists, since a change enables or disables that
      // panel.
      this.accountGroup.addListener(this);
      // Applies the checkbox's starting state to the panel right away.
      this.syncPanelEnabled();
      MnemonicAssigner mnemonics = MnemonicAssigner.create();
      this.accountGroup.applyTo(mnemonics);
      this.settingsPanel.bindTo(mnemonics);
      // Mnemonics are assigned only after both the checkbox and the panel fields have registered.
      mnemonics.apply();
      GridHelper grid = new GridHelper(composite);
      grid.leftColumnAlt();
      grid.leftColumnAlt();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.placeControl(this.accountGroup.getControl(), 0, 0, 1, 2, true, true, true, false);
      grid.placeControl(panelControl, 2, 1);
      return composite;
   }

   public String getProviderId() {
      return this.providerId;
   }

   public void loadSettings(DefaultProviderSettings settings) {
      // The account counts as selected only when the stored settings are complete.
      this.accountGroup.setSelected(settings.isComplete());
      this.syncPanelEnabled();
      this.settingsPanel.loadSettings(settings);
   }

   public void saveSettings(DefaultProviderSettings settings) throws DialogException {
      // An unchecked account clears all stored credentials instead of keeping the old ones.
      if(!this.accountGroup.isSelected()) {
         this.settingsPanel.clearSettings(settings);
      } else {
         try {
            this.settingsPanel.validate(settings, this.state);
         } catch (AccessCancelledException ex) {
            // A cancelled credential prompt aborts saving with an empty dialog error rather than a
            // message.
            throw DialogException.createEmpty();
         }
      }

   }

   private void syncPanelEnabled() {
      boolean selected = this.accountGroup.isSelected();
      this.settingsPanel.setEnabled(selected);
   }
}
