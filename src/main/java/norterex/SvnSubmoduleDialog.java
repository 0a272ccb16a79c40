package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that registers an SVN submodule: it shows the submodule's path and the SVN URL from its
 * definition, which may be edited, and asks whether the submodule is pulled now and whether it is
 * checked out right after the registration. Both are checked by default.
 */
final class SvnSubmoduleDialog
  extends ManagedAction
  implements PageContent
{
  private final SubmoduleRoot root;
  private final RefSpec remoteUrl;

  private TextEntryField urlField;
  private CheckBoxField pullCheckbox;
  private CheckBoxField checkoutCheckbox;
  private SubmoduleRegistration registration;
  private boolean pullNow;
  private boolean checkoutNow;

  public SvnSubmoduleDialog(@NotNull SubmoduleRoot root,
                            RepositoryConfig config,
                            @NotNull RefSpec remoteUrl,
                            RepositorySettings repositorySettings,
                            UserSettings userSettings,
                            @NotNull Context context)
  {
    super(SWT.SHEET | SWT.DIALOG_TRIM,
      SubmoduleStrings.getSetUrlTitle(),
      SubmoduleStrings.getCustomizeUrlDescription(),
      context);
    this.root = root;
    this.remoteUrl = remoteUrl;
    setHeader(CommonStrings.getTitle());
    getPrimaryAction().setText(CommonStrings.getConfirmLabel());
  }

  @Override
  protected Control createContent(@NotNull Composite parent)
  {
    Composite composite = WidgetFactory.createComposite(parent);
    this.urlField = TextEntryField.createEditable(SubmoduleStrings.getUrlOrPathTitle(), composite);
    this.urlField.setText(remoteUrl.toString());
    this.pullCheckbox = new CheckBoxField(SubmoduleStrings.getPullRepositoryTitle(), composite);
    // Both choices start checked.
    this.pullCheckbox.setSelected(true);
    this.checkoutCheckbox = new CheckBoxField(SubmoduleStrings.getCheckoutDescription(), composite);
    this.checkoutCheckbox.setSelected(true);

    // Registers the URL field so validate is called for it before the dialog can be confirmed.
    getRegistrar().register(urlField, this);

    MnemonicAssigner buttons = MnemonicAssigner.shared();
    pullCheckbox.applyTo(buttons);
    checkoutCheckbox.applyTo(buttons);

    GridHelper layout = new GridHelper(composite);
    layout.leftColumnAlt();
    layout.leftSpacingWide();
    layout.stretchColumnAlt();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.leftColumn();
    layout.leftColumn();
    layout.placeControl(urlField, 0, 0);
    layout.placeControl(pullCheckbox.getControl(), 2, 0, 1, 3);
    layout.placeControl(checkoutCheckbox.getControl(), 3, 0, 1, 3);

    return composite;
  }

  @Override
  public void validate(@NotNull BaseControl control)
    throws ActionAbortException
  {
    // A blank URL, or one of only spaces, blocks confirmation, and so does a field without a
    // validated value.
    if (control == urlField && (urlField.getValidatedValue() == null || urlField.getText().trim().length() == 0))
      throw new ActionAbortException("Please enter the SVN URL of the submodule.");
  }

  /**
   * Always lets the dialog close; blank input is stopped earlier in validate.
   */
  @Override
  protected boolean canProceed()
  {
    // Values are captured at confirmation so the getters still work after the dialog closes.
    String path = PathUtils.toPlatformPath(root.getPath());
    // Trimmed like the text validate checked, so stray spaces never reach the registration.
    registration = new SubmoduleRegistration(null, path, urlField.getText().trim());
    pullNow = pullCheckbox.isSelected();
    checkoutNow = checkoutCheckbox.isSelected();
    return true;
  }

  /**
   * The submodule to register: its path and the entered SVN URL.
   */
  public SubmoduleRegistration getRegistration()
  {
    // Null until the dialog is confirmed.
    return registration;
  }

  /**
   * Whether the submodule is pulled as part of the registration.
   */
  public boolean isValid()
  {
    // The pull choice captured at confirmation; false when the dialog was not confirmed.
    return pullNow;
  }

  /**
   * Whether the submodule is checked out right after the registration.
   */
  public boolean isReady()
  {
    // False when the dialog was not confirmed.
    return checkoutNow;
  }
}
