package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog showing the submodule URL, resolved against the default remote URL, with a pull checkbox
 * that is checked by default.
 */
final class SubmoduleUrlPage
  extends ManagedAction
  implements PageContent
{
  private final String path;
  @Nullable private final String defaultUrl;

  private TextEntryField urlField;
  private CheckBoxField pullCheckbox;
  private String enteredUrl;
  private boolean pullRequested;

  public SubmoduleUrlPage(String path,
                          @Nullable String defaultUrl,
                          @NotNull Context context)
  {
    super(SWT.SHEET | SWT.DIALOG_TRIM,
      SubmoduleStrings.getSetUrlTitle(),
      SubmoduleStrings.getCustomizeUrlDescription(),
      context);
    this.path = path;
    this.defaultUrl = defaultUrl;
    setWindowTitle(CommonStrings.getTitle());
    getPrimaryAction().setText(CommonStrings.getConfirmLabel());
  }

  private void setWindowTitle(String title)
  {
    setHeader(title);
  }

  @Override
  protected Control createContent(@NotNull Composite parent)
  {
    Composite composite = WidgetFactory.createComposite(parent);
    this.urlField = TextEntryField.createReadOnly(SubmoduleStrings.getUrlOrPathTitle(), composite);
    this.urlField.setText(resolveUrl(path, defaultUrl));
    this.pullCheckbox = new CheckBoxField(SubmoduleStrings.getPullRepositoryTitle(), composite);
    this.pullCheckbox.setSelected(true);

    getRegistrar().register(urlField, this);

    MnemonicAssigner pullButtons = MnemonicAssigner.shared();
    pullCheckbox.applyTo(pullButtons);

    GridHelper layout = new GridHelper(composite);
    layout.leftColumnAlt();
    layout.leftSpacingWide();
    layout.stretchColumnAlt();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.leftColumn();
    layout.placeControl(urlField, 0, 0);
    layout.placeControl(pullCheckbox.getControl(), 2, 0, 1, 3);

    return composite;
  }

  @Override
  public void validate(@NotNull BaseControl control)
    throws ActionAbortException
  {
    // A null validated value blocks OK, for example when resolveUrl returned null.
    if (control == urlField && urlField.getValidatedValue() == null)
      throw new ActionAbortException("Please enter a valid URL/path for the submodule.");
  }

  @Override
  protected boolean canProceed()
  {
    // Values are captured at confirmation so the getters still work after the dialog closes.
    enteredUrl = urlField.getText();
    pullRequested = pullCheckbox.isSelected();
    return true;
  }

  public String getEnteredUrl()
  {
    return enteredUrl;
  }

  public boolean isPullRequested()
  {
    return pullRequested;
  }

  // Relative URLs are resolved against the given base URL.
  private static String resolveUrl(String url, @Nullable String base)
  {
    // Without a base URL the path is shown as is, including relative ones.
    if (base == null)
      return url;
    // Only paths starting with "." are resolved; the ".." test is already covered, since such
    // paths also start with ".".
    if (!url.startsWith(".") && !url.startsWith(".."))
      return url;
    GitUrl reference = GitUrl.resolve(GitUrl.parse(base), url);
    // Can return null when resolution fails; the field then fails validation.
    return reference != null ? reference.toString() : null;
  }
}
