package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the history of the selected Mercurial repository: its latest changesets, newest first, one
 * line each. Offered for a repository that has changesets.
 */
final class RepositoryHistoryAction extends ExtensionRequirement {

  RepositoryHistoryAction(@NotNull final RepositoryContext3 logContext, @NotNull final RepoModel model,
                          @NotNull final RepoServices services, final CommitHistory history) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    return change instanceof HgRepository2 && ((HgRepository2) change).getRepositoryHandle() != null;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final HgRepository2 repository = (HgRepository2) Guard.requireNonNull(model.getSingleChange());
    final Context context = getExtensionContext().getContext();
    final File root = repository.getRoot();
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        final List<String> output = new ArrayList<String>();
        final String error = ContextTreeAction.log(root, false, output);
        Fonts.invokeLater(new Runnable() {
          public void run() {
            if (error != null) {
              ConflictChecker.showError("Repository History", "The history could not be read.", error, false, context);
            } else {
              ConflictChecker.showWithParent("Repository History", "The latest changesets of " + root.getName() + ".",
                  String.join("\n", output), false, context);
            }
          }
        });
      }
    }, "hg log");
    thread.setDaemon(true);
    thread.start();
  }
}
