package com.miratra.dvcs.transport.ssh;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AccessCancelledException;
import norterex.ActionAbortException;
import norterex.BaseControl;
import norterex.BooleanField;
import norterex.ButtonRegistry;
import norterex.CheckBoxField;
import norterex.CheckFailedException;
import norterex.ControlChangeListener;
import norterex.Context;
import norterex.CredentialContextSource;
import norterex.CredentialProvider;
import norterex.CredentialSource;
import norterex.FileFieldControl;
import norterex.Fonts;
import norterex.Guard;
import norterex.GridHelper;
import norterex.ItemFactory;
import norterex.Labels;
import norterex.LayoutComposite;
import norterex.ManagedAction;
import norterex.MnemonicAssigner;
import norterex.OptionalTextField;
import norterex.PageContent;
import norterex.ProcessLauncher;
import norterex.ReadableFileValidator;
import norterex.SystemProperties;
import norterex.TextEntryField;
import norterex.WidgetFactory;

/**
 * Dialog page that asks for SSH credentials for one host, offering either a private key file or a
 * password. canProceed captures the entered values and createCredentials turns them into an
 * SshCredentials object.
 */
public final class SshCredentialsPage extends ManagedAction implements ControlChangeListener, PageContent {

  private final String host;
  @Nullable
  private final String username;
  private TextEntryField usernameField;

  private BooleanField authTypeField;

  private final boolean privateKeySelected;
  private final boolean passwordSelected;
  private final String warning;
  private final SshCredentials initialCredentials;

  private LayoutComposite layout;
  private FileFieldControl keyFileField;
  private OptionalTextField passphraseField;
  private CheckBoxField storePassphraseField;
  private Control keyPanel;
  private Control passwordPanel;

  private OptionalTextField passwordField;
  private CheckBoxField storePasswordField;
  private final CredentialContextSource contextSource;
  private final CredentialSource credentialStore;

  private String resolvedUser;
  private File keyFile;
  private String secret;
  private boolean storeSecret;

  public SshCredentialsPage(
      @NotNull String host,
      @Nullable String username,
      boolean privateKeySelected,
      boolean passwordSelected,
      @Nullable String warning,
      @Nullable SshCredentials initialCredentials,
      @NotNull CredentialContextSource contextSource,
      @NotNull CredentialSource credentialStore,
      @NotNull Context context) {
    // The message names the user only when one was passed in. Otherwise a username field is shown
    // instead.
    super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "SSH Credentials", buildMessage(host, username), context);
    this.host = host;
    this.username = username;
    this.privateKeySelected = privateKeySelected;
    this.passwordSelected = passwordSelected;
    this.warning = warning;
    this.initialCredentials = initialCredentials;
    this.contextSource = contextSource;
    this.credentialStore = credentialStore;
    setTitle("SSH Authentication");
    getPrimaryAction().setText("Login");
  }

  @Override
  public void onChanged(@NotNull BaseControl control) {
    updateLayoutContent();
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite outerContainer) {
    if (warning != null) {
      setWarning(warning);
    }

    final Composite container = WidgetFactory.createComposite(outerContainer);

    // A username field exists only when no username was supplied. Code below checks usernameField
    // for null to tell the two cases apart.
    if (username == null) {
      usernameField = TextEntryField.createReadOnly("Username", container);
      usernameField.setText(SystemProperties.USER_NAME);
    }

    final Composite authTypePanel = WidgetFactory.createComposite(container);

    authTypeField = BooleanField.create("Authentication Type", "Private Key", "Password", true, authTypePanel);
    authTypeField.setSelected(Boolean.TRUE, privateKeySelected);
    authTypeField.setSelected(Boolean.FALSE, passwordSelected);
    // With both types selectable, the initial choice follows privateKeySelected, so private key
    // wins when both flags are true.
    authTypeField.setCheckedValue(privateKeySelected);
    authTypeField.layoutButtons();

    layout = new LayoutComposite(container);
    keyPanel = createKeyPanel(layout);
    passwordPanel = createPasswordPanel(layout);

    // The listener is attached after both panels exist, because onChanged swaps layout content
    // between keyPanel and passwordPanel.
    authTypeField.addListener(this);
    // Initial credentials are applied before updateLayoutContent so the panel shown matches the
    // restored auth type.
    if (initialCredentials != null) {
      applyCredentials(initialCredentials);
    }
    updateLayoutContent();

    // Mnemonics and button registration need every field to exist, so they run after both panels
    // are built.
    registerMnemonics();
    registerButtons(getRegistrar());

    if (usernameField == null) {
      final GridHelper layout = new GridHelper(container);
      layout.stretchColumnAlt();
      layout.leftColumn();
      layout.leftSpacingColumn();
      layout.stretchColumn();
      layout.placeControl(authTypePanel, 0, 0);
      layout.placeControl(this.layout, 2, 0);
      return container;
    } else {
      final GridHelper layout = new GridHelper(container);
      layout.leftColumnAlt();
      layout.leftSpacingWide();
      layout.stretchColumnAlt();
      layout.leftColumn();
      layout.leftSpacingColumn();
      layout.leftColumn();
      layout.leftSpacingColumn();
      layout.stretchColumn();
      layout.placeWrapper(usernameField, 0, 0);
      layout.placeControl(authTypePanel, 2, 0, 1, 3);
      layout.placeControl(this.layout, 4, 0, 1, 3);
      return container;
    }
  }

  @Override
  public void validate(@NotNull BaseControl control) throws ActionAbortException {
    // The username check applies only when the field exists, that is when no username was given.
    if (usernameField != null && control == usernameField) {
      if (usernameField.getUserName() == null) {
        throw new ActionAbortException("Please enter the user name to login.");
      }
    } else if (control == keyFileField.getValueControl()) {
      // The key file is checked only while the key panel is visible, so a missing key file does
      // not block password login.
      if (layout.getContent() != keyPanel) {
        return;
      }

      final File file = keyFileField.getFile();
      // The key file must be an existing regular file. A directory or a missing path aborts.
      if (file == null || !file.isFile()) {
        throw new ActionAbortException();
      }
    }
  }

  @Override
  protected void setInitialFocus() {
    if (usernameField != null && usernameField.isEditable()) {
      usernameField.setFocus();
    } else if (authTypeField.findSelectedButton()) {
      if (keyFileField.getFile() != null) {
        passphraseField.selectAll();
        passphraseField.setFocus();
      } else {
        keyFileField.setFocus();
        keyFileField.selectAll();
      }
    } else {
      passwordField.selectAll();
      passwordField.setFocus();
    }
  }

  @Override
  protected boolean canProceed() {
    if (!isInputValid()) {
      return false;
    }

    // Without a username field the constructor's username must be non-null. This is the only place
    // that relies on it.
    resolvedUser = (usernameField != null) ? usernameField.requireText() : Guard.requireNonNull(username);

    // The visible panel decides the mode. keyFile stays null for password login, and
    // createCredentials checks that null.
    if (layout.getContent() == keyPanel) {
      keyFile = Guard.requireNonNull(keyFileField.getFile());
      secret = passphraseField.requireText();
      storeSecret = storePassphraseField.isSelected();
    } else {
      keyFile = null;
      secret = passwordField.requireText();
      storeSecret = storePasswordField.isSelected();
    }

    return true;
  }

  @NotNull
  public SshCredentials createCredentials(CredentialProvider credentialProvider) throws AccessCancelledException {
    final SshCredentials credentials = SshCredentials.create(resolvedUser, host, credentialProvider);

    if (keyFile != null) {
      ProcessLauncher keyLauncher = credentialStore.getPrivateKeyCredentials(keyFile);
      keyLauncher.setFile(keyFile);
      keyLauncher.setSecret(secret, storeSecret, contextSource);

      credentials.setLauncher(keyLauncher);
      // For key login the secret belongs to the launcher, and the credentials' own secret is
      // cleared with storing off.
      credentials.setSecret(null, false, contextSource);
    } else {
      credentials.setLauncher(null);
      credentials.setSecret(secret, storeSecret, contextSource);
    }

    return credentials;
  }

  /**
   * Runs every registered check of the page; false when one of them aborts.
   */
  private boolean isInputValid() {
    return execute();
  }

  private void registerMnemonics() {
    final MnemonicAssigner mnemonics = MnemonicAssigner.create();
    if (usernameField != null) {
      usernameField.attachLabel(mnemonics);
    }
    authTypeField.attachLabel(mnemonics);

    // Child assigners for each panel let the key and password fields reuse the same mnemonic
    // letters, since only one panel is visible at a time.
    final MnemonicAssigner keyMnemonics = mnemonics.createChild();
    keyFileField.applyTo(keyMnemonics);
    passphraseField.attachLabel(keyMnemonics);
    storePassphraseField.applyTo(keyMnemonics);

    final MnemonicAssigner passwordMnemonics = mnemonics.createChild();
    passwordField.attachLabel(passwordMnemonics);
    storePasswordField.applyTo(passwordMnemonics);

    mnemonics.apply();
  }

  private Control createKeyPanel(Composite panel) {
    final Composite container = WidgetFactory.createComposite(panel);

    final String pageTitle = "Select Private Key File";
    keyFileField = FileFieldControl.create(
        "Private Key File",
        ItemFactory.createItem((norterex.FileFilter) null, new ReadableFileValidator(pageTitle), pageTitle),
        getContext(),
        container);

    passphraseField = new OptionalTextField("Passphrase", container);
    storePassphraseField = new CheckBoxField("Store passphrase", container);

    final GridHelper layout = new GridHelper(container);
    layout.leftColumnAlt();
    layout.leftSpacingWide();
    layout.stretchColumnAlt();
    layout.leftSpacingWide();
    layout.leftColumnAlt();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.leftColumn();
    layout.placeControl(keyFileField.getTextField(), 0, 0);
    layout.placeControl(keyFileField.getButton(), 0, 4);
    layout.placeControl(Labels.createLabel("Only private key files with OpenSSH format are supported.", Fonts.getDefault().getLabelFont(), container), 2, 2, 1, 3);
    layout.placeWrapper(passphraseField, 4, 0, 1, 3);
    layout.placeControl(storePassphraseField.getControl(), 6, 2, 1, 3, true, true, true, false);
    return container;
  }

  private Control createPasswordPanel(Composite panel) {
    final Composite container = WidgetFactory.createComposite(panel);

    passwordField = new OptionalTextField("Password", container);
    storePasswordField = new CheckBoxField("Store password", container);

    final GridHelper layout = new GridHelper(container);
    layout.leftColumnAlt();
    layout.leftSpacingWide();
    layout.stretchColumnAlt();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.leftColumn();
    layout.placeWrapper(passwordField, 0, 0);
    layout.placeControl(storePasswordField.getControl(), 2, 2, 1, 1, true, true, true, false);
    return container;
  }

  private void applyCredentials(@NotNull SshCredentials credentials) {
    if (credentials.getKeyAuth() != null) {
      keyFileField.setFile(credentials.getKeyAuth().getFile());
      storePassphraseField.setChecked(credentials.getKeyAuth().isStorePassphrase());
    } else {
      try {
        // The password is read with a null context source. Cancellation here is turned into an
        // unchecked CheckFailedException.
        passwordField.setText(credentials.getPassword(null));
        storePasswordField.setChecked(credentials.isStorePassword());
      } catch (AccessCancelledException e) {
        throw new CheckFailedException(e);
      }
    }

    // Re-syncs the checked value with whichever auth type is selected after the restored fields
    // are set.
    authTypeField.setCheckedValue(credentials.getKeyAuth() != null);
  }

  private void registerButtons(ButtonRegistry registry) {
    if (usernameField != null) {
      registry.register(usernameField, this);
    }
    registry.register(authTypeField, this);
    registry.register(keyFileField.getValueControl(), this);
  }

  private void updateLayoutContent() {
    // findSelectedButton being true means private key, matching the "Private Key" first option.
    layout.setContent(authTypeField.findSelectedButton() ? keyPanel : passwordPanel);
  }

  private static String buildMessage(@NotNull String host, @Nullable String user) {
    final StringBuilder builder = new StringBuilder();
    builder.append("Provide the credentials for authenticating to the SSH server '");
    builder.append(host);
    builder.append("'");
    if (user != null) {
      builder.append(" as user '");
      builder.append(user);
      builder.append("'");
    }
    builder.append('.');
    return builder.toString();
  }
}
