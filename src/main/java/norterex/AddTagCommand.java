package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a tag and, when a push remote is given, pushes just that tag to it.
 */
final class AddTagCommand extends ProjectOperation
{
   private final String tagName;
   private final Revision commit;
   private final boolean overwriteExisting;
   private final String message;
   private final RemoteRef pushRemote;

   public AddTagCommand( @NotNull ProjectContext repo, @NotNull String tagName, Revision commit, boolean overwriteExisting,
      String message, RemoteRef pushRemote )
   {
      super(repo);
      this.tagName = tagName;
      this.commit = commit;
      this.overwriteExisting = overwriteExisting;
      this.message = message;
      this.pushRemote = pushRemote;
   }

   @Override
   protected InitListener execute( @NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
      @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable )
      throws OperationException
   {
      CommitIdComparator.debug("Add Tag " + tagName + " (overwriteExistingTag=" + overwriteExisting + ", message='" + message + "')");

      TagOperations op = request.getTagOperations();
      // overwriteExisting replaces a tag of the same name. commit may be null, as when called from
      // AddTagAction.
      op.addTag(tagName, commit, overwriteExisting, message, target.getRepository());

      // When not pushing, this returns before the graph refresh below.
      if (pushRemote == null)
      {
         return null;
      }

      RefMapBuilder map = new RefMapBuilder();
      // The ref map holds only the new tag, so the push sends nothing else.
      map.addRef(NodeCacheView.forName(tagName));

      GitRefMap remote = map.build(
         false);

      PushOperation push = new PushOperation(pushRemote, remote, false);
      // Push progress gets its own slice, index 1 of 2, starting at 0 of 1.
      ProgressReporter subProgress = ProgressSlice.forIndex(progress, 1L, 2L);
      subProgress.reportProgress( 0L, 1L);
      push.push(request, target, subProgress, cancellable);

      context.refresh(graph, Depth.EMPTY, false);
      return null;
   }
}
