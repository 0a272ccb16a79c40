package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Feeds the statuses and staged changes a file system scan finds into the operation's collector,
 * tagged with the project context.
 */
class DiscardVisitor implements FileStatusListener
{
   final ProjectContext repository;
   final Cancellation statusText;
   final FileSystemScanOperation owner;
   final SvnSubmoduleDetector svnSubmodules;

   DiscardVisitor(FileSystemScanOperation owner, ProjectContext context, Cancellation input, SvnSubmoduleDetector svnSubmodules)
   {
      this.owner = owner;
      this.repository = context;
      this.statusText = input;
      this.svnSubmodules = svnSubmodules;
   }


   /**
    * A checked-out SVN submodule (.gitsvnextmodules) is a repository of its own, not an untracked
    * file: as in the Files view and CommitOperation, it is never staged as one.
    */
   @Override
   public void onFileStatus(@NotNull FileStatusEntry change)
   {
      // Paths outside the target's filter are dropped. Both callbacks apply the same check.
      if (!owner.target.getFilter().matches(change.getPath())
            || change.getIndexInfo() == null && svnSubmodules.isSubmodule(change.getPath()))
      {
         return;
      }

      owner.collector.addModifiedFile(change, repository);
   }


   @Override
   public void onChange(@NotNull ChangeEntry event, @NotNull PathScope depth)
   {
      if (!owner.target.getFilter().matches(event.getPath()))
      {
         return;
      }

      owner.collector.addStagedFile(event, repository);
   }


   @Override
   public String describe(VfsPath path)
   {
      return null;
   }


   @Override
   public boolean isIgnoringSubmodules()
   {
      return statusText.isCancelled();
   }
}
