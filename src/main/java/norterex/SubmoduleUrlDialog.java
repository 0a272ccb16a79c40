package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that initializes a Subversion submodule: it shows the URL the submodule is fetched from,
 * which the user may change, and asks whether the registered commit is checked out and whether
 * the submodule is pulled afterwards. The values are captured when the user confirms, so the
 * getters work after the dialog has closed.
 */
final class SubmoduleUrlDialog
  extends ManagedAction
  implements PageContent
{
  @NotNull private final RepositoryLocation location;
  private final boolean checkout;
  @NotNull private final SvnLocation url;
  @NotNull private final AccessLevel accessLevel;
  @Nullable private final WindowStateSource dialogSettings;

  private TextEntryField urlField;
  private CheckBoxField checkoutCheckbox;
  private CheckBoxField pullCheckbox;
  private RefMapping result;
  private boolean checkoutRequested;
  private boolean pullRequested;

  SubmoduleUrlDialog(@NotNull RepositoryLocation location,
                     boolean checkout,
                     @NotNull SvnLocation url,
                     @NotNull AccessLevel accessLevel,
                     @NotNull Context context,
                     @Nullable WindowStateSource dialogSettings)
  {
    super(268437600,
      SubmoduleStrings.getSetUrlTitle(),
      SubmoduleStrings.getCustomizeUrlDescription(),
      context);
    this.location = location;
    this.checkout = checkout;
    this.url = url;
    this.accessLevel = accessLevel;
    this.dialogSettings = dialogSettings;
    getPrimaryAction().setText(CommonStrings.getConfirmLabel());
  }

  @Override
  protected Control createControl(@NotNull Composite parent)
  {
    Composite composite = WidgetFactory.createComposite(parent);
    this.urlField = TextEntryField.createEditable(SubmoduleStrings.getUrlOrPathTitle(), composite);
    this.urlField.setText(url.getUrl().getDecodedString());
    this.checkoutCheckbox = new CheckBoxField(SubmoduleStrings.getCheckoutDescription(), composite);
    this.checkoutCheckbox.setSelected(checkout);
    this.pullCheckbox = new CheckBoxField(SubmoduleStrings.getPullRepositoryTitle(), composite);
    this.pullCheckbox.setSelected(true);

    getRegistrar().register(urlField, this);

    MnemonicAssigner mnemonics = MnemonicAssigner.shared();
    checkoutCheckbox.applyTo(mnemonics);
    pullCheckbox.applyTo(mnemonics);

    GridHelper layout = new GridHelper(composite);
    layout.leftColumnAlt();
    layout.leftSpacingWide();
    layout.stretchColumnAlt();
    layout.placeControl(urlField, 0, 0);
    layout.placeControl(checkoutCheckbox.getControl(), 1, 0, 1, 3);
    layout.placeControl(pullCheckbox.getControl(), 2, 0, 1, 3);

    return composite;
  }

  @Override
  public void validate(@NotNull BaseControl control)
    throws ActionAbortException
  {
    if (control == urlField && parseUrl(urlField.getText()) == null)
      throw new ActionAbortException("Please enter a valid Subversion URL for the submodule " + location.getUrl() + ".");
  }

  @Override
  protected boolean canProceed()
  {
    SvnUrl entered = parseUrl(urlField.getText());
    if (entered == null)
      return false;
    // The revision stays as registered; only the URL may have been changed.
    result = new RefMapping(SvnLocation.ofRevision(entered, url.getRevision()), BranchLayout.initial, entered);
    checkoutRequested = checkoutCheckbox.isSelected();
    pullRequested = pullCheckbox.isSelected();
    return true;
  }

  /**
   * The location and layout the submodule is initialized with.
   */
  public RefMapping getResult()
  {
    return result;
  }

  /**
   * Whether the registered commit is checked out.
   */
  public boolean isReady()
  {
    return checkoutRequested;
  }

  /**
   * Whether the submodule is pulled after it was initialized.
   */
  public boolean isValid()
  {
    return pullRequested;
  }

  @Nullable
  private static SvnUrl parseUrl(@Nullable String text)
  {
    if (text == null || text.trim().length() == 0 || !SvnUrl.isUrl(text.trim()))
      return null;
    try {
      return SvnUrl.parseDecoded(text.trim());
    } catch (RepositoryException e) {
      return null;
    }
  }
}
