package norterex;

/**
 * Operation factory whose operations are cherry-pick steps for each change entry.
 */
class FilterFactory extends CommitOperationFactory {
   final FilterAction owner;

   FilterFactory(FilterAction owner, RepoServices services, RefreshBase changes, ContextSource contextSource, CommitHistory history) {
      super(services, changes, contextSource, history);
      this.owner = owner;
   }

   @Override
   protected Operation createOperation(ChangeEntry entry, String name, RefreshBase changes) {
      // Each step targets the entry's own root and revision.
      return new CherryPickStep(entry.getRoot(), entry.getRevision(), name, changes);
   }
}
