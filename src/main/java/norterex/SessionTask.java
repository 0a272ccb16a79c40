package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the roots whose history a log shows, for one session request: revisions are requested
 * through the factory, only roots that pass the filter are offered.
 */
public class SessionTask {
   @NotNull private final RevisionRequestFactory requestFactory;
   private final SettingsProvider settings;
   private final ProcessListener processListener;
   @NotNull private final SessionRequest request;
   private final Set rootFilter;
   private final BranchIndex branchIndex;

   public SessionTask(@NotNull RevisionRequestFactory requestFactory, SettingsProvider settings, ProcessListener processListener,
                      @NotNull SessionRequest request, Set rootFilter, BranchIndex branchIndex) {
      this.requestFactory = requestFactory;
      this.settings = settings;
      this.processListener = processListener;
      this.request = request;
      // The filter set is stored by reference, so later changes to it by the caller change what
      // acceptsRoot returns.
      this.rootFilter = rootFilter;
      this.branchIndex = branchIndex;
   }

   @NotNull
   public SessionRequest getRequest() {
      return request;
   }

   public SettingsProvider getSettings() {
      return settings;
   }

   public ProcessListener getProcessListener() {
      return processListener;
   }

   public BranchIndex getBranchIndex() {
      return branchIndex;
   }

   /**
    * Whether a root of this name is offered; without a filter every root is.
    */
   public boolean acceptsRoot(String rootName) {
      // An empty filter, unlike null, rejects every root; names must match exactly.
      return rootFilter == null || rootFilter.contains(rootName);
   }

   /**
    * A request for the root's history at the given index.
    */
   public RevisionRequest createRequest(@NotNull ProjectContext root, int index) {
      // Each call asks the factory again; nothing is cached here.
      return requestFactory.createIndexedRequest(root, index);
   }
}
