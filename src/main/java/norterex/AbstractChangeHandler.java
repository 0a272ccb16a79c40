package norterex;

import java.util.Arrays;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractChangeHandler extends ExtensionRequirement {

  protected AbstractChangeHandler(@NotNull final RepoModel repo,
                                  @NotNull final RepoServices services) {
    super(repo, services);
    repo.addChange(this);
  }
  
  /**
   * Applies only when the model has exactly one change selected.
   */
  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    if (model.getSingleChange() == null) return false;

    return shouldProcess(model);
  }

  protected abstract boolean shouldProcess(RepoModel repo);

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final RepoEntry owner = (RepoEntry) Guard.requireNonNull(model.getSingleChange());
    
    // Ensure that the extensions are available before processing the changes.
    enableExtensions(owner, 
        new HashSet<HgExtension>(Arrays.asList(new HgExtension[]{HgExtension.MQ, HgExtension.PURGE})), 
        getExtensionContext(), 
        new ProcessTask(this, model));
    
  }

  protected abstract void process(RepoModel repo);
}
