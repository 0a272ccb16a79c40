package norterex;

/**
 * Revision request factory bound to one scope and one history key; every request gets a freshly
 * built history model.
 */
class ProjectRequestFactory implements RevisionRequestFactory {
   private final ProjectServiceScope owner;
   private final Context key;

   public ProjectRequestFactory(ProjectServiceScope owner, Context key) {
      this.owner = owner;
      this.key = key;
   }

   public RevisionRequest createRequest(ProjectContext projectContext) {
      // Index 0 is the default for the unindexed request.
      return new RevisionRequest(projectContext, this.owner.createHistory(this.key), 0);
   }

   public RevisionRequest createIndexedRequest(ProjectContext projectContext, int index) {
      return new RevisionRequest(projectContext, this.owner.createHistory(this.key), index);
   }
}
