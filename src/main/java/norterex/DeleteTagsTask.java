package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes tags locally and, if requested, pushes a deletion of each tag to every configured
 * remote.
 */
public final class DeleteTagsTask extends ProjectTask {

   private final List tagNames;
   private final boolean deleteRemote;


   public DeleteTagsTask(ProjectContext repo, List tagNames, boolean remote) {
      super(repo);
      if(repo == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(tagNames == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.tagNames = tagNames;
         this.deleteRemote = remote;
      }
   }

   @Override
   protected InitListener execute(ProjectLocation graph, LogRequest request, Target target, OperationRefresher context, ProgressReporter progress, Cancellable cancellable) throws OperationException {
      if(graph == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(request == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(progress == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if(cancellable == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         this.logger.info("Delete tag " + graph + " (tagName=" + this.tagNames + ")");
         // The remote list is read once, before the loop, and reused for all tags.
         List remotes = CommitRefs.of(request.getRepository(), request.getConfig()).getRemotes();
         RefStore deleter = request.getRefStore();
         Iterator tagIterator = this.tagNames.iterator();

         while(tagIterator.hasNext()) {
            String tagName = (String)tagIterator.next();
            // The local tag is deleted before any remote push. A failing push therefore leaves
            // that tag already removed locally.
            deleter.delete(tagName, target.getSettings());
            if(this.deleteRemote) {
               Iterator remoteIterator = remotes.iterator();

               while(remoteIterator.hasNext()) {
                  RemoteConfig remote = (RemoteConfig)remoteIterator.next();
                  // An empty source in the refspec makes the push delete the destination ref. The
                  // spec is rebuilt for every remote, although it depends only on the tag.
                  List refRemove = Collections.singletonList(RefSpec.create("", NodeCacheView.of(tagName).getShortName(), false));
                  PushOperation.reportResult(request.getPlanner().plan(remote, refRemove, false, target.getSettings(), progress), target, true);
               }
            }
         }

         return null;
      }
   }
}
