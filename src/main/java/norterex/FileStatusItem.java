package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Item in a {@link FileChangeSet}.
 */
public final class FileStatusItem extends ChangeItem
{
   private final ChangeType indexStatus;
   private final ChangeStatus workingTreeStatus;


   public FileStatusItem(
      @NotNull ProjectLocation path,
      ChangeType indexStatus,
      @NotNull ChangeStatus workingTreeStatus)
   {
      super(path);
      this.indexStatus = indexStatus;
      this.workingTreeStatus = workingTreeStatus;
   }


   @Override
   public boolean isStatusOnly()
   {
      // File items always carry both states. ChangeImageProvider relies on this false value for
      // its cast.
      return false;
   }


   @Override
   public String toString()
   {
      return super.toString() +
             ";indexStatusType=" +
             indexStatus +
             ";workingTreeStatusType=" +
             workingTreeStatus;
   }


   public ChangeType getIndexStatus()
   {
      return indexStatus;
   }


   @NotNull
   public ChangeStatus getWorkingTreeStatus()
   {
      return workingTreeStatus;
   }
}
