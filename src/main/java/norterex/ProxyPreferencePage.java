package norterex;

import org.jetbrains.annotations.NotNull;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The UI for configuring HTTP proxy settings.
 */
public final class ProxyPreferencePage implements ControlChangeListener {
  private final String name;
  private final boolean readOnly;
  private RadioButtonField autoDetectRadio;
  private RadioButtonField noProxyRadio;
  private RadioButtonField manualRadio;
  private TextEntryField hostField;
  private IntegerField portSpinner;
  private CheckBoxField authCheckbox;
  private TextEntryField userField;
  private OptionalTextField passwordField;
  private LayoutComposite exceptionsEditor;
  private Control exceptionsControl;
  private Control manualGroup;
  private Control authGroup;
  private TextEntryField portField;

  /**
   * Creates a proxy UI.
   */
  public ProxyPreferencePage(String name, boolean readOnly) {
    this.name = name;
    this.readOnly = readOnly;
  }

  /**
   * Runs after any radio button or the auth checkbox changes, to refresh visibility.
   */
  public void onChanged(@NotNull BaseControl controller) {
    updateEnablement();
  }

  /**
   * Updates the UI to use the given proxy settings.
   *
   * @param settings the settings to use
   * @param credentials the credentials to use
   */
  public void loadFrom(ProxySettings settings, ProxyCredentials credentials) {
    // The password warning is shown unless the credentials report isNoProxy.
    exceptionsEditor.setContent(credentials.isNoProxy() ? null : exceptionsControl);

    String host = settings.getHost();
    // A stored host selects the manual radio even when auto-detect is also set. noProxyRadio shows
    // the auto-detect text and autoDetectRadio the no-proxy text, so each branch commits the radio
    // matching its label.
    if (host != null) {
      manualRadio.commit();
    } else if (settings.isAutoDetect()) {
      noProxyRadio.commit();
    } else {
      autoDetectRadio.commit();
    }

    hostField.setText(host);
    portSpinner.setValue(settings.getPort());
    // Authentication counts as enabled exactly when a user name is stored.
    authCheckbox.setSelected(settings.getUser() != null);
    userField.setText(settings.getUser());

    try {
      // If the password cannot be read, the field keeps its previous text and no error is shown.
      passwordField.setText(credentials.getPassword());
    } catch (ProxyCredentialsException ex) {
    }
  }

  /**
   * Creates the controls to display the proxy settings.
   *
   * @param parent the parent control
   * @return the wrapped controls
   */
  public Control createContents(Composite parent) {
    Composite wrapper = WidgetFactory.createComposite(parent);
    RadioGroup noProxyButtonGroup = new RadioGroup();

    // The field names and label texts are crossed: autoDetectRadio is labelled no-proxy and
    // noProxyRadio auto-detect; saveTo relies on this pairing.
    autoDetectRadio = new RadioButtonField(DialogStrings.getNoProxyText(), noProxyButtonGroup, wrapper);
    noProxyRadio = new RadioButtonField(DialogStrings.getAutoDetectText(), noProxyButtonGroup, wrapper);
    manualRadio = new RadioButtonField(DialogStrings.getFollowingProxyText(), noProxyButtonGroup, wrapper);

    // Must run before the listener and binding calls below, because it creates authCheckbox,
    // hostField, portField and the auth fields.
    manualGroup = createProxyGroup(wrapper);

    autoDetectRadio.addListener(this);
    noProxyRadio.addListener(this);
    manualRadio.addListener(this);
    authCheckbox.addListener(this);

    // The host, port and auth controls are enabled only while the manual radio is selected.
    EnablementBinding.ofField(manualRadio, EnablementBinding.forItem(hostField), EnablementBinding.forItem(portField), EnablementBinding.forItem(authCheckbox));
    // The user and password fields and the warning also need the auth checkbox, under the manual
    // radio.
    EnablementBinding.singleSource(authCheckbox, new ChangeHandler[]{EnablementBinding.forItem(userField), EnablementBinding.forItem(passwordField),
                                                                      EnablementBinding.forControl(exceptionsEditor)}).addItemControl(manualRadio);
    updateEnablement();

    GridHelper grid = new GridHelper(wrapper);
    grid.leftColumnAlt();
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeControl(autoDetectRadio.getControl(), 0, 0, 1, 2, true, true, true, false);
    grid.placeControl(noProxyRadio.getControl(), 2, 0, 1, 2, true, true, true, false);
    grid.placeControl(manualRadio.getControl(), 4, 0, 1, 2, true, true, true, false);
    grid.placeControl(manualGroup, 6, 1);

    return wrapper;
  }

  public void applyStyle(MnemonicAssigner mnemonics) {
    autoDetectRadio.applyTo(mnemonics);
    noProxyRadio.applyTo(mnemonics);
    manualRadio.applyTo(mnemonics);
    hostField.applyTo(mnemonics);
    portField.applyTo(mnemonics);
    authCheckbox.applyTo(mnemonics);
    userField.applyTo(mnemonics);
    passwordField.applyTo(mnemonics);
  }

  /**
   * Saves the proxy settings to the given objects.  Performs validation if necessary.
   *
   * @param settings where to write the settings
   * @param credentials where to write the credentials
   */
  public void saveTo(ProxySettings settings, ProxyCredentials credentials) throws DialogException {
    String host = null;
    // The default port is stored when the manual proxy is not selected.
    int port = 3128;
    String user = null;
    String password = null;
    boolean autoDetect = false;

    if (manualRadio.isSelected()) {
      host = hostField.getValue();
      // Host and user are checked for null; an invalid entry throws before any setting is written,
      // so partial saves cannot happen.
      if (host == null) {
        throw new DialogException(hostField, DialogStrings.getInvalidHostWarning());
      }

      port = portSpinner.getValue();

      if (authCheckbox.isSelected()) {
        user = userField.getValue();
        if (user == null) {
          throw new DialogException(userField, DialogStrings.getEmptyUsernameWarning());
        }
        // The password is optional and may be null.
        password = passwordField.getValue();
      }

    } else if (noProxyRadio.isSelected()) {
      autoDetect = true;
    }

    settings.setAutoDetect(autoDetect);
    settings.setHost(host);
    settings.setPort(port);
    settings.setUser(user);

    try {
      // A failure to store the password is ignored, and the other settings stay saved.
      credentials.setPassword(password);
    } catch (ProxyCredentialsException ex) {
    }
  }

  /**
   * Shows the manual proxy controls and the authentication controls only when they apply.
   */
  private void updateEnablement() {
    // In read-only mode, visibility stays as it was when the controls were built.
    if (readOnly) {
      return;
    }

    boolean manualProxy = manualRadio.isSelected();
    boolean authEnabled = manualProxy && authCheckbox.isSelected();

    manualGroup.setVisible(manualProxy);
    authGroup.setVisible(authEnabled);
  }

  /**
   * Creates the UI controls which control the proxy configuration.
   *
   * @param parent the parent control
   * @return all of the created controls, wrapped into a single grouping control
   */
  private Control createProxyGroup(Composite parent) {
    Composite result = WidgetFactory.createComposite(parent);

    hostField = TextEntryField.createReadOnly(DialogStrings.getProxyHostText(), result);

    portField = TextEntryField.createNumber(DialogStrings.getProxyPortText(), result);
    // Port spinner range is 0 to 65536.
    portSpinner = new IntegerField(portField, 0, 65536);

    authCheckbox = new CheckBoxField(DialogStrings.getProxyAuthRequiredText(), result);

    authGroup = createExceptionsGroup(result);

    GridHelper grid = new GridHelper(result);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeWrapperFilled(hostField, 0, 0);
    grid.placeWrapper(portField, 2, 0);
    grid.placeControl(authCheckbox.getControl(), 4, 0, 1, 3, true, true, true, false);
    grid.placeControl(authGroup, 6, 0, 1, 3);

    return result;
  }

  /**
   * Creates the UI controls for the proxy user name and password.
   *
   * @param parent the parent control
   * @return all of the created controls, wrapped into a single grouping control
   */
  private Control createExceptionsGroup(Composite parent) {
    Composite result = WidgetFactory.createComposite(parent);

    userField = TextEntryField.createReadOnly(DialogStrings.getProxyUsernameText(), result);

    passwordField = new OptionalTextField(DialogStrings.getProxyPasswordText(), result);

    exceptionsEditor = new LayoutComposite(result);

    // Warning wraps at a width of 400.
    exceptionsControl = Labels.createWrappedLabel(DialogStrings.getPlainTextPasswordWarning(name), Fonts.getInstance().getDefaultFont(), 400, exceptionsEditor);

    GridHelper grid = new GridHelper(result);
    grid.leftColumnAlt();
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeWrapperFilled(userField, 0, 1);
    grid.placeWrapperFilled(passwordField, 2, 1);
    grid.placeControl(exceptionsEditor, 4, 1, 1, 3);

    return result;
  }
}
