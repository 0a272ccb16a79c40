package norterex;

/**
 * Offers the cherry-pick operation only for the model's pushable commits.
 */
public final class FilterAction extends AbstractChangeHandler {
   private final CommitOperationFactory filter;

   public FilterAction(RepoModel repoModel, RepoServices services, ChangeListing changeListing, ContextAdapter contextAdapter, CommitHistory history) {
      super(repoModel, services);
      this.filter = new FilterFactory(this, services, changeListing, contextAdapter, history);
   }

   @Override
   protected boolean shouldProcess(RepoModel repoModel) {
      // Applicability and execution both read pushable commits at call time, so they may differ if
      // the model changes in between.
      return this.filter.isApplicable(repoModel.getPushableCommits());
   }

   @Override
   protected void process(RepoModel repoModel) {
      this.filter.apply(repoModel.getPushableCommits());
   }
}
