package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog asking for a provider's credentials, with the primary button labelled "Login".
 */
final class ConfigureAccountDialog extends ManagedAction {
   private final CredentialsPanel credentialsPanel;
   private final DefaultProviderSettings settings;
   private final CredentialedTextSource state;

   public ConfigureAccountDialog(@NotNull String providerName, @NotNull CredentialsPanel credentialsPanel, @NotNull DefaultProviderSettings settings, String message, @NotNull Context context) {
      // Uses the given message, or a default prompt naming the provider when the message is null.
      super(SWT.DIALOG_TRIM | SWT.RESIZE, "Configure " + providerName + " account", message != null?message:("Please specify your credentials to connect to " + providerName + "."), context);
      this.setTitle(providerName);
      this.credentialsPanel = credentialsPanel;
      this.settings = settings;
      this.state = new CredentialedTextSource(null, context);
      this.getPrimaryAction().setText("Login");
   }

   @NotNull
   @Override
   protected Control createContent(@NotNull Composite parent) {
      Control control = this.credentialsPanel.createControl(parent);
      // Validators are registered after the controls exist, and settings are loaded into the
      // filled fields afterwards.
      this.credentialsPanel.registerValidators(this.getRegistrar());
      this.credentialsPanel.loadSettings(this.settings);
      MnemonicAssigner mnemonics = MnemonicAssigner.create();
      this.credentialsPanel.bindTo(mnemonics);
      mnemonics.apply();
      return control;
   }

   @Override
   protected boolean canProceed() {
      try {
         this.credentialsPanel.saveSettings(this.settings, this.state);
         return true;
      } catch (AccessCancelledException ex) {
         return false;
      }
   }
}
