package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action guard for the selected submodule entry: on a valid repository root it runs a full init,
 * on an uninitialized entry it registers that single submodule.
 */
public final class SubmoduleEventHandler
  extends OperationGuard
{
  private final Messages messages;
  private final SubmoduleOptions operationContext;
  private final SvnCloneManager listener;

  public SubmoduleEventHandler(ChangesViewModel model,
                               ActionEnvironment context,
                               @NotNull Messages messages,
                               @NotNull SubmoduleOptions operationContext,
                               @NotNull SvnCloneManager listener)
  {
    super(model, context);
    this.messages = messages;
    this.operationContext = operationContext;
    this.listener = listener;
    // Registers with the model so enablement is re-evaluated when the selection changes.
    model.addListener(this);
  }

  protected boolean isApplicable(@NotNull ChangesViewModel model)
  {
    CommitFilter selector = model.getCommitFilter();
    SelectionEntry segment = selector.getSelectedEntry();
    if (segment == null)
      return false;
    // An uninitialized entry is accepted without checking the repository status.
    if (segment.getCommit() == FileState.UNINITIALIZED)
      return true;
    return segment.getRoot(false).getPath().isRoot() &&
      segment.getRepository().getStatus() == RepositoryStatus.VALID;
  }

  protected void handleSubmodule(@NotNull ChangesViewModel model)
  {
    CommitFilter selector = model.getCommitFilter();
    SelectionEntry segment = Guard.requireNonNull(selector.getSelectedEntry());
    // The root check comes first, so a valid root opens the init dialog even if its commit state
    // is also uninitialized.
    if (segment.getRoot(false).getPath().isRoot() &&
        segment.getRepository().getStatus() == RepositoryStatus.VALID)
    {
      openInitDialog(this.model, segment.getRepository(), operationContext, messages);
      return;
    }
    // Any other selection reaching here must be uninitialized, as isApplicable allowed nothing
    // else.
    Guard.require(segment.getCommit() == FileState.UNINITIALIZED);
    configureSubmodule(this.model, segment, operationContext, messages, listener);
  }

  @Override
  protected boolean isEnabledFor(ChangesViewModel object)
  {
    return isReady(object);
  }

  protected boolean isReady(@NotNull ChangesViewModel model)
  {
    CommitFilter selector = model.getCommitFilter();
    SelectionEntry segment = selector.getSelectedEntry();
    if (segment == null)
      return false;
    // Narrower than isApplicable: a valid root alone does not make the action ready.
    return segment.getCommit() == FileState.UNINITIALIZED;
  }


  private static void configureSubmodule(ActionEnvironment model,
                                         SelectionEntry segment,
                                         @NotNull SubmoduleOptions operationContext,
                                         Messages messages,
                                         @NotNull SvnCloneManager listener)
  {
    SubmoduleRoot root = segment.getRoot(true);
    GitRepositorySnapshot manager = root.getRepository();
    ModuleDefinition branch = manager.getModuleDefinitions().find(root.getPath());
    Context context = model.getContext();
    // Without a module definition for the path there is nothing to register, so an error is shown
    // and nothing runs.
    if (branch == null)
    {
      ConflictChecker.showError(CommonStrings.getTitle(),
        "No module definition for " + root.getDisplayName() + " found.",
        "There is no submodule-entry present in the configuration files.",
        false, context);
      return;
    }

    RemoteList selector = manager.getRemotes();
    Remote repositorySelector = selector != null ? selector.getDefaultRemote() : null;
    // branchName stays null when there is no remote list, no default remote or no remote URL;
    // SubmoduleUrlPage then shows the definition's URL unresolved.
    String branchName = repositorySelector == null || repositorySelector.getUrl() == null ? null :
      repositorySelector.getUrl().format(false);

    PrefixFilter operationParams = new PrefixFilter(CommonStrings.getTitle());

    // SVN definitions take their own dialog and operation; all others use the URL page and a Git
    // registration.
    if (branch instanceof SvnModuleDefinition)
    {
      SvnModuleDefinition svnBranch = (SvnModuleDefinition) branch;

      SvnSubmoduleDialog pullPage = new SvnSubmoduleDialog(
        root, manager.getConfig(), svnBranch.getRemoteUrl(),
        operationContext.getRepositorySettings(), operationContext.getUserSettings(), context);

      if (!pullPage.openConfirm())
        return;

      SubmoduleRegistration registration = pullPage.getRegistration();
      // Despite the names, isValid feeds pullNow and isReady feeds the operation's immediate flag.
      boolean pullNow = pullPage.isValid();
      boolean pullLater = pullPage.isReady();

      model.getExecutor().execute(new ConfigureSubmoduleOperation(
        root, registration, pullNow, pullLater, operationContext, messages, listener),
        operationParams);
      return;
    }

    SubmoduleUrlPage urlPage = new SubmoduleUrlPage(branch.getUrl(), branchName, context);
    if (!urlPage.openConfirm())
      return;
    GitUrl url = GitUrl.parse(urlPage.getEnteredUrl());
    boolean pull = urlPage.isPullRequested();

    model.getExecutor().execute(
      new RegisterSubmoduleOperation(root, url, pull, operationContext, messages), operationParams);
  }

  private static void openInitDialog(ActionEnvironment model,
                                     GitRepositorySnapshot root,
                                     @NotNull SubmoduleOptions operationContext,
                                     Messages messages)
  {
    Context context = model.getContext();

    PullAfterInitPage page = new PullAfterInitPage(context);
    if (!page.openConfirm())
      return;
    boolean pullRequested = page.isPullRequested();

    PrefixFilter operationParams = new PrefixFilter(CommonStrings.getTitle());
    model.getExecutor().execute(
      new SubmoduleInitOperation(root, pullRequested, operationContext, messages), operationParams);
  }

  @Override
  protected void performAction(ChangesViewModel model)
  {
    handleSubmodule(model);
  }
}
