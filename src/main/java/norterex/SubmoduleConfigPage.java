package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard page that collects the submodule name plus either a URL (Git source) or an option
 * checkbox (SVN-style source); only one of the two areas is shown at a time in the stack.
 */
final class SubmoduleConfigPage
  extends AbstractWizardPage
  implements PageContent
{
  @Nullable private final GitUrl url;
  private final ProjectLocation repository;
  private final ConfigurableOptions settings;
  private TextItemBase nameField;
  private EditableComboField urlField;
  private CheckBoxField optionCheckbox;
  private Composite urlArea;
  private Composite optionArea;
  private LayoutComposite stack;
  private RefTypes submoduleInfo;

  public SubmoduleConfigPage(@NotNull ProjectLocation repository,
                             @Nullable GitUrl url,
                             @NotNull StashCreateDialog icons,
                             @NotNull ConfigurableOptions settings)
  {
    super("Configuration", icons);
    this.repository = repository;
    this.url = url;
    this.settings = settings;
  }

  @Override
  public void validate(@NotNull BaseControl control)
    throws ActionAbortException
  {
    // Name rules: non-empty, a valid path, exactly one segment, and no existing directory of that
    // name in the repository directory.
    if (control == nameField)
    {
      String text = nameField.getText();
      // An empty name aborts without a message, so the page is simply not ready rather than
      // showing an error.
      if (text.length() <= 0)
        throw new ActionAbortException();

      if (!VfsPath.isValid(text))
        throw new ActionAbortException("Please enter a valid name. The submodule will be created with the specified name within the selected directory.");

      VfsPath dirPath = VfsPath.create(text);
      // A root path or one whose parent is not the root means the text held a separator, e.g.
      // "a/b" has parent "a", so it is rejected.
      if (dirPath.isRoot() || !dirPath.requireParent().isRoot())
        throw new ActionAbortException("Please enter a simple name, no path. The submodule will be created with the specified name within the selected directory.");

      File dir = new File(repository.getDirectory(), text);

      if (dir.exists())
        throw new ActionAbortException("Directory '" + dir + "' already exists.");
    }
    else if (control == urlField)
    {
      // The URL is only checked while the URL area is shown; in option mode the field is hidden
      // and its content is ignored.
      if (urlArea.isVisible() && urlField.getValidatedValue() == null)
        throw new ActionAbortException("Please enter a valid URL which will be used to register the submodule in relevant git-files.");
    }
  }

  @NotNull
  @Override
  public String getDescription()
  {
    return "Configure the submodule to create.";
  }

  @Override
  public Control createControl(@NotNull Composite parent)
  {
    Composite composite = WidgetFactory.createComposite(parent);
    SharedGroup defaultSpacing = new SharedGroup();
    nameField = TextEntryField.createReadOnly(CommonStrings.getNameLabel(), composite);

    stack = new LayoutComposite(composite);

    urlArea = WidgetFactory.createComposite(stack);
    urlField = new EditableComboField(SubmoduleStrings.getUrlOrPath(), urlArea);

    GridHelper urlLayout = new GridHelper(urlField.getControl().getParent());
    urlLayout.leftColumnAlt(0, defaultSpacing);
    urlLayout.leftSpacingWide();
    urlLayout.stretchColumnAlt();
    urlLayout.leftColumn();
    urlLayout.placeWrapper(urlField, 0, 0);

    optionArea = WidgetFactory.createComposite(stack);
    optionCheckbox = new CheckBoxField(CloneStrings.getSvnDescription(), optionArea);
    optionCheckbox.setSelected(settings.isEnabled());
    GridHelper optionLayout = new GridHelper(optionArea);
    optionLayout.leftColumnAlt();
    optionLayout.leftColumn();
    optionLayout.placeControl(optionCheckbox.getControl(), 0, 0);

    // Validators are bound before mnemonics are assigned, so nameField and urlField must already
    // exist here.
    bind(getDialogContents());
    MnemonicAssigner mnemonics = MnemonicAssigner.create();
    nameField.registerMnemonics(mnemonics);
    urlField.registerMnemonics(mnemonics);
    optionCheckbox.applyTo(mnemonics);
    mnemonics.apply();

    GridHelper layout = new GridHelper(composite);
    layout.leftColumnAlt(0, defaultSpacing);
    layout.leftSpacingWide();
    layout.stretchColumnAlt();
    layout.leftColumn();
    layout.leftSpacingColumn();
    layout.stretchColumn();
    layout.placeWrapper(nameField, 0, 0);
    // The stack spans three rows starting at row 2, sharing the space below the name with the gap
    // row.
    layout.placeControl(stack, 2, 0, 1, 3);
    return composite;
  }

  /**
   * Switches the page to URL mode; candidates are built from the given URL and, if present, the
   * URL passed to the constructor.
   */
  public void setUrl(@NotNull GitUrl url)
  {
    stack.setContent(urlArea);

    List<String> candidates = SubmoduleAddTask.candidateUrls(url.toString(),
      this.url != null ? this.url.toString() : null);
    urlField.setItems(candidates, true);
    nameField.setText(SubmoduleNames.suggestName(url));
  }

  /**
   * Switches the page to option mode; the checkbox is enabled and preselected only when a
   * secondary mapping exists.
   */
  public void setSubmodule(@NotNull RefTypes submoduleInfo)
  {
    this.submoduleInfo = submoduleInfo;
    stack.setContent(optionArea);
    boolean normalized = submoduleInfo.getSecondaryMapping() != null;
    optionCheckbox.setEnabled(normalized);
    optionCheckbox.setSelected(normalized);
    nameField.setText(SubmoduleNames.suggestName(submoduleInfo));
  }

  public String getUrl()
  {
    return urlField.getText();
  }

  public String getName()
  {
    return nameField.getText();
  }

  /**
   * Requires setSubmodule to have been called first, since submoduleInfo stays null in URL mode.
   */
  public SvnLocation getSourceRef()
  {
    return optionCheckbox.isSelected() ? submoduleInfo.getSecondary() : submoduleInfo.getPrimary();
  }

  public BranchLayout getSourceLocation()
  {
    return optionCheckbox.isSelected() ? submoduleInfo.getSecondaryMapping() : submoduleInfo.getPrimaryMapping();
  }

  /**
   * Always the primary reference, independent of the checkbox.
   */
  public SvnLocation getOriginalRef()
  {
    return submoduleInfo.getPrimary();
  }

  private void bind(ButtonRegistry bind)
  {
    bind.register(this.nameField, this);
    bind.register(this.urlField, this);
  }
}
