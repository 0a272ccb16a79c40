package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A convenient base class that can be subclassed by operations that require certain Mercurial extensions
 * to be activated.
 *
 */
public abstract class ExtensionRequirement extends ModelBoundAction {
  private final RepoServices extensionContext;

  /**
   * Checks that the repository is not empty and tells the user otherwise.
   *
   * @param hgRepository the repository
   * @param context the processing context if user interaction is required
   * @return {@code true} if the repository is not empty
   */
  public static boolean checkNotEmpty(HgRepositorySnapshot hgRepository, Context context) {
    // Only isMergeInProgress() is checked here, so the empty-repository message shows whenever
    // that call returns true.
    if (hgRepository.isMergeInProgress()) {
      ConflictChecker.showErrorDefault("Empty Repository", "The repository is empty.",
                                    "It's not possible to perform the requested operation on an empty repository.", false, context);
      return false;
    }
    return true;
  }

  /**
   * Asks the user to enable those of the given extensions that are not enabled yet and enables them.
   *
   * @param repository the repository
   * @param extensions the extensions to be enabled and checked for
   * @param services The services that are bound to the action for callbacks
   * @param onSuccess will be run as soon as all required extensions are enabled
   */
  public static void enableExtensions(@NotNull final HgRepositorySnapshot repository, @NotNull Set extensions,
                                      @NotNull RepoServices services, @NotNull final Runnable onSuccess) {
    // Only extensions not yet enabled for the branch info are collected, so an already enabled set
    // skips the dialog.
    final List<HgExtension> required = getRequired(repository, extensions);

    // Nothing to enable: onSuccess runs at once on the calling thread, with no prompt and no job.
    if (required.isEmpty()) {
      onSuccess.run();
      return;
    }

    // Sorting fixes the order the extensions are named in, so the message reads the same on each
    // call.
    Collections.sort(required, new ExtensionEntryComparator());
    StringBuilder mbMessage = new StringBuilder();
    StringBuilder hintNoMb = new StringBuilder();
    mbMessage.append("Do you want to enable ");
    hintNoMb.append("To proceed, NorteRex/Hg needs to enable ");
    int entryCount = required.size();
    for (int i = 0; i < entryCount; i++) {
      HgExtension ext = required.get(i);
      String label = "the " + ext.getDisplayName() + "-extension";
      mbMessage.append(label);
      hintNoMb.append(label);
      // Joins names as "A, B and C": items before the last two get a comma, the second-to-last
      // gets "and". One item gets no separator.
      if (i < entryCount - 2) {
        mbMessage.append(", ");
        hintNoMb.append(", ");
      } else if (i < entryCount - 1) {
        mbMessage.append(" and ");
        hintNoMb.append(" and ");
      }
    }
    mbMessage.append(" now?");
    hintNoMb.append(" in Mercurial's configuration file.");
    // If the user declines, onSuccess never runs and nothing is scheduled.
    if (!ConflictChecker.confirm
      (ProductInfo.getTitle(),mbMessage.toString(), hintNoMb.toString(), "Enable", false, services.getContext())) {
      return;
    }
    // Enabling runs as a scheduled job; onSuccess is handed to the enabler rather than run here.
    services.getJobScheduler().schedule(new HgExtensionsEnabler(repository, required, onSuccess));
  }

  /**
   * Creates a new <tt>ExtensionRequirement</tt>.
   *
   * @param model the model
   * @param context the processing context of this action, if required
   */
  protected ExtensionRequirement(@NotNull RepoModel model, @NotNull RepoServices context) {
    super(model);
    extensionContext = context;
  }

  /**
   * Returns the extension context that has been passed to this action during construction.
   *
   * @return the context
   */
  protected final RepoServices getExtensionContext() {
    return extensionContext;
  }

  /**
   * Every element of the raw set is cast to HgExtension, so any other element type throws
   * ClassCastException.
   */
  private static List<HgExtension> getRequired(HgRepositorySnapshot hgRepository, Set
                    HgExtensions) {
    List<HgExtension> list = new ArrayList<>();
    for (Object o : HgExtensions) {
      HgExtension hgExtension = (HgExtension) o;
      if (!hgRepository.getBranchInfo().contains(hgExtension)) {
        list.add(hgExtension);
      }
    }
    return list;
  }
}
