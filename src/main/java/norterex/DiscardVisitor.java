package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Feeds scanned changes and events into the operation's collector, tagged with the project
 * context.
 */
class DiscardVisitor implements FileChangeListener
{
   final ProjectContext repository;
   final Cancellation statusText;
   final FileSystemScanOperation owner;

   DiscardVisitor(FileSystemScanOperation owner, ProjectContext context, Cancellation input)
   {
      this.owner = owner;
      this.repository = context;
      this.statusText = input;
   }


   @Override
   public void onFileChanged(@NotNull FileChange change)
   {
      // Paths outside the target's filter are dropped. Both callbacks apply the same check.
      if (!owner.target.getFilter().matches(change.getPath()))
      {
         return;
      }

      owner.collector.add(change, repository);
   }


   @Override
   public void onFileEvent(@NotNull FileEvent event, @NotNull Depth depth)
   {
      if (!owner.target.getFilter().matches(event.getPath()))
      {
         return;
      }

      owner.collector.add(event, repository);
   }


   @Override
   public String getLabel(VfsPath path)
   {
      return null;
   }


   @Override
   public boolean isEnabled()
   {
      return statusText.isCancelled();
   }
}
