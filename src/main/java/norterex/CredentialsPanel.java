package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Form for domain, user name and password; the domain field exists only when the provider has a
 * domain suffix.
 */
public final class CredentialsPanel implements PageContent {
   final ProviderTexts provider;
   private TextEntryField domainField;
   private TextEntryField userNameField;
   private OptionalTextField passwordField;

   public CredentialsPanel(@NotNull ProviderTexts provider) {
      this.provider = provider;
   }

   /**
    * Throws with the provider's message when the given field holds an invalid value; other
    * controls pass.
    */
   /**
    * Checks the field when its input changes, as checkPage does.
    */
   public void validate(@NotNull BaseControl control) throws ActionAbortException {
      this.checkPage(control);
   }

   public void checkPage(@NotNull BaseControl control) throws ActionAbortException {
      // The domain field may be null, so it is compared only when present.
      if(this.domainField != null && control == this.domainField) {
         if(this.domainField.getValue() == null) {
            throw new ActionAbortException(this.provider.getDomainError());
         }
      } else if(control == this.userNameField) {
         if(this.userNameField.getValue() == null) {
            throw new ActionAbortException(this.provider.getUserNameError());
         }
      } else if(control == this.passwordField && !this.passwordField.isBlank() && this.passwordField.getValue() == null) {
         throw new ActionAbortException(this.provider.getPasswordError());
      }

   }

   public void loadSettings(@NotNull DefaultProviderSettings settings) {
      if(this.domainField != null) {
         this.domainField.setText(settings.getDomain());
      }

      this.userNameField.setText(settings.getUserName());
      // With a stored password the field is cleared rather than filled, so the secret is never
      // shown.
      if(settings.hasPassword()) {
         this.passwordField.clear();
      } else {
         this.passwordField.setText(null);
      }

   }

   @NotNull
   public Control createControl(@NotNull Composite parent) {
      Composite composite = WidgetFactory.createComposite(parent);
      SharedGroup sharedGroup = new SharedGroup();
      // Returns null when the provider has no domain suffix, and the domain row is then left out
      // of the grid.
      Composite group = this.createDomainSection(sharedGroup, composite);
      this.userNameField = TextEntryField.createReadOnly("User Name", composite);
      this.passwordField = new OptionalTextField("Password", composite);
      Link link = new Link(composite, SWT.NONE);
      link.setText("<a href=\"dummy\">Create Account</a>");
      // Clicking the link opens the provider's account page.
      link.addListener(SWT.Selection, new CreateAccountListener(this));
      GridHelper grid = new GridHelper(composite);
      grid.leftColumnAlt(0, sharedGroup);
      grid.leftSpacingWide();
      grid.stretchColumnAlt();
      grid.leftSpacingWide();
      grid.leftColumnAlt();
      if(group != null) {
         grid.placeControl(group, grid.leftColumn(), 0, 1, 5);
         grid.leftSpacingColumn();
      }

      grid.placeWrapper(this.userNameField, grid.leftColumn(), 0, 1, 3);
      grid.leftSpacingColumn();
      grid.placeWrapper(this.passwordField, grid.leftColumn(), 0, 1, 3);
      grid.leftSpacingColumn();
      grid.placeControl(Labels.createWrappedLabel(this.provider.getDescription(), Fonts.getSystemFonts().getDescriptionFont(), 400, composite), grid.leftColumn(), 2, 1, 3);
      grid.leftSpacingColumn();
      grid.placeControl(link, grid.leftColumn(), 2);
      return composite;
   }

   public void bindTo(@NotNull MnemonicAssigner mnemonics) {
      if(this.domainField != null) {
         this.domainField.attachTo(mnemonics);
      }

      this.userNameField.attachTo(mnemonics);
      this.passwordField.attachTo(mnemonics);
   }

   /**
    * Checks domain, user name and password in that order and reports the first failing field
    * before saving.
    */
   public void validate(@NotNull DefaultProviderSettings settings, @NotNull CredentialContextSource context) throws DialogException, AccessCancelledException {
      if(this.domainField != null) {
         try {
            this.checkPage(this.domainField);
         } catch (ActionAbortException ex) {
            throw new DialogException(this.domainField, ex.getMessage(), this.provider.getErrorTitle());
         }
      }

      try {
         this.checkPage(this.userNameField);
      } catch (ActionAbortException ex) {
         throw new DialogException(this.userNameField, ex.getMessage(), this.provider.getErrorTitle());
      }

      try {
         this.checkPage(this.passwordField);
      } catch (ActionAbortException ex) {
         // Password errors use their own dialog title, unlike domain and user name errors.
         throw new DialogException(this.passwordField, ex.getMessage(), this.provider.getPasswordErrorTitle());
      }

      // Saving happens only after every field check passed.
      this.saveSettings(settings, context);
   }

   public void registerValidators(@NotNull ButtonRegistry registry) {
      if(this.domainField != null) {
         registry.register(this.domainField, this);
      }

      registry.register(this.userNameField, this);
      registry.register(this.passwordField, this);
   }

   /**
    * Without a domain field the domain is stored as an empty string instead of null.
    */
   public void saveSettings(@NotNull DefaultProviderSettings settings, @NotNull CredentialContextSource context) throws AccessCancelledException {
      settings.setDomain(this.domainField != null?this.domainField.getValue():"");
      settings.setUserName(this.userNameField.getValue());
      // A blank password field leaves the stored password unchanged.
      if(!this.passwordField.isBlank()) {
         settings.storePassword(this.passwordField.getText(), context);
      }

   }

   public void setEnabled(boolean enabled) {
      if(this.domainField != null) {
         this.domainField.setEditable(enabled);
      }

      this.userNameField.setEditable(enabled);
      this.passwordField.setEditable(enabled);
   }

   /**
    * Clears every credential, which makes the settings incomplete.
    */
   public void clearSettings(@NotNull DefaultProviderSettings settings) {
      settings.setDomain(null);
      settings.setUserName(null);
      settings.clearPassword();
   }

   /**
    * Builds the domain field with the provider's suffix shown after it, for example "." plus the
    * suffix.
    */
   private Composite createDomainSection(SharedGroup sharedGroup, Composite parent) {
      String suffix = this.provider.getDomainSuffix();
      // Providers without a suffix get no domain field at all.
      if(suffix == null) {
         return null;
      } else {
         Composite composite = WidgetFactory.createComposite(parent);
         this.domainField = TextEntryField.createReadOnly("Domain", composite);
         GridHelper grid = new GridHelper(composite);
         grid.leftColumnAlt(0, sharedGroup);
         grid.leftSpacingWide();
         grid.leftColumnAlt();
         grid.stretchColumnAlt();
         grid.leftColumn();
         grid.placeWrapper(this.domainField, 0, 0);
         grid.placeControl(WidgetFactory.createTextLabel("." + suffix, composite), 0, 3, false, true, false, false);
         return composite;
      }
   }
}
