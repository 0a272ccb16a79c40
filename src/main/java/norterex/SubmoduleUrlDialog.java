package norterex;

import org.eclipse.swt.SWT;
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
{
  @NotNull private final UrlPage page;

  SubmoduleUrlDialog(@NotNull ProjectLocation location,
                     boolean checkout,
                     @NotNull SvnLocation url,
                     @NotNull AccessLevel accessLevel,
                     @NotNull Context context,
                     @Nullable WindowStateSource dialogSettings)
  {
    // The page holds the entered values, which the getters read after the dialog closes.
    this.page = new UrlPage(location, checkout, url, context);
  }

  /**
   * Shows the dialog; false when the user cancelled it.
   */
  public boolean open()
  {
    return page.openConfirm();
  }

  /**
   * The location and layout the submodule is initialized with.
   */
  public RefMapping getResult()
  {
    // Null until the user confirms.
    return page.result;
  }

  /**
   * Whether the registered commit is checked out.
   */
  public boolean isReady()
  {
    // False until the user confirms.
    return page.checkoutRequested;
  }

  /**
   * Whether the submodule is pulled after it was initialized.
   */
  public boolean isValid()
  {
    // False until the user confirms, even though the box starts checked.
    return page.pullRequested;
  }

  private static final class UrlPage
    extends ManagedAction
    implements PageContent
  {
    @NotNull private final ProjectLocation location;
    private final boolean checkout;
    @NotNull private final SvnLocation url;

    private TextEntryField urlField;
    private CheckBoxField checkoutCheckbox;
    private CheckBoxField pullCheckbox;
    RefMapping result;
    boolean checkoutRequested;
    boolean pullRequested;

    UrlPage(@NotNull ProjectLocation location, boolean checkout, @NotNull SvnLocation url, @NotNull Context context)
    {
      super(SWT.SHEET | SWT.DIALOG_TRIM,
        SubmoduleStrings.getSetUrlTitle(),
        SubmoduleStrings.getCustomizeUrlDescription(),
        context);
      this.location = location;
      this.checkout = checkout;
      this.url = url;
      getPrimaryAction().setText(CommonStrings.getConfirmLabel());
    }

    @Override
    protected Control createContent(@NotNull Composite parent)
    {
      Composite composite = WidgetFactory.createComposite(parent);
      this.urlField = TextEntryField.createEditable(SubmoduleStrings.getUrlOrPathTitle(), composite);
      // Shows the decoded form, which parseUrl reads back with parseDecoded, so the text
      // round-trips unchanged.
      this.urlField.setText(url.getUrl().getDecodedString());
      this.checkoutCheckbox = new CheckBoxField(SubmoduleStrings.getCheckoutDescription(), composite);
      this.checkoutCheckbox.setSelected(checkout);
      this.pullCheckbox = new CheckBoxField(SubmoduleStrings.getPullRepositoryTitle(), composite);
      // Pulling is preselected; checkout follows the caller's choice.
      this.pullCheckbox.setSelected(true);

      // Registers the field so that validate runs for it.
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
      // Only the URL field is checked. The message names the submodule's path so the user knows
      // which one is being set up.
      if (control == urlField && parseUrl(urlField.getText()) == null)
        throw new ActionAbortException("Please enter a valid Subversion URL for the submodule " + location.getPath() + ".");
    }

    @Override
    protected boolean canProceed()
    {
      // Parses again because confirming does not depend on validate having run. An invalid URL
      // captures nothing and returns false.
      SvnUrl entered = parseUrl(urlField.getText());
      if (entered == null)
        return false;
      // The revision stays as registered; only the URL may have been changed.
      result = new RefMapping(SvnLocation.ofRevision(entered, url.getRevision()), BranchLayout.initial, entered);
      // The check boxes are read here, while their widgets still exist.
      checkoutRequested = checkoutCheckbox.isSelected();
      pullRequested = pullCheckbox.isSelected();
      return true;
    }
  }

  @Nullable
  private static SvnUrl parseUrl(@Nullable String text)
  {
    // The text is trimmed before every check. Blank text or text that is not a URL gives null
    // without trying to parse it.
    if (text == null || text.trim().length() == 0 || !SvnUrl.isUrl(text.trim()))
      return null;
    try {
      return SvnUrl.parseDecoded(text.trim());
    } catch (RepositoryException e) {
      // A parse failure is treated like any other invalid input: null.
      return null;
    }
  }
}
