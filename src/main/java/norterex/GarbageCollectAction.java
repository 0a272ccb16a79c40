package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Packs the selected repository and removes its unreachable objects, as "git gc" does. The work
 * runs on its own thread after a confirmation; a failure is reported on the UI thread.
 */
public final class GarbageCollectAction
  extends OperationGuard
{
  private static final LogSink log = LogManager.getLogSink("norterex.gc");

  private final Messages messages;

  public GarbageCollectAction(ChangesViewModel model,
                              WindowStateSource window,
                              CompareDispatcher compareManager,
                              Messages messages,
                              ActionScope scope)
  {
    super(model, scope);
    this.messages = messages;
    // Registered as a listener of the same model that isApplicable checks.
    model.addListener(this);
  }

  protected boolean isApplicable(@NotNull ChangesViewModel model)
  {
    // Applicable only when exactly one branch is selected.
    return model.getSingleSelectedBranch() != null;
  }

  protected void performAction(@NotNull ChangesViewModel model)
  {
    // Fails if the selection no longer holds a single branch when the action runs.
    final GitRepositorySnapshot repository = Guard.requireNonNull(model.getSingleSelectedBranch());
    // The title and context are captured here, on the calling thread, for the worker and its error
    // dialog.
    final String title = this.messages.getLabel(Strings.GARBAGE_COLLECT);
    final Context context = this.model.getContext();
    if (!ConflictChecker.confirm(title, "Do you want to clean up the repository '" + repository.getRootDir().getName() + "'?",
        "Loose objects are packed and unreachable objects are removed. This may take a while for large repositories.",
        "Clean Up", false, context))
      return;

    // The thread name carries the root directory, which identifies the work in thread dumps.
    Thread worker = new Thread("git gc " + repository.getRootDir())
    {
      @Override
      public void run()
      {
        try
        {
          collectGarbage(repository);
        }
        catch (final Exception e)
        {
          log.warn("garbage collection failed for " + repository.getRootDir(), e);
          Fonts.runInSwtThread(new Runnable()
          {
            public void run()
            {
              // valueOf turns a null exception message into the text "null" instead of failing.
              ConflictChecker.showError(title, "The repository could not be cleaned up.", String.valueOf(e.getMessage()), false, context);
            }
          });
        }
      }
    };
    // A daemon thread does not keep the program alive, so exiting during a run cuts it off.
    worker.setDaemon(true);
    worker.start();
  }

  static void collectGarbage(@NotNull GitRepositorySnapshot repository) throws Exception
  {
    // setMustExist makes build throw when no git directory is found, which is then reported like
    // any other failure.
    Repository gitRepository = new FileRepositoryBuilder().findGitDir(repository.getRootDir()).setMustExist(true).build();
    try
    {
      new Git(gitRepository).gc().call();
      log.info("garbage collected " + repository.getRootDir());
    }
    finally
    {
      // The repository is closed even when gc throws.
      gitRepository.close();
    }
  }
}
