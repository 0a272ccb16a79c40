package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Item in a {@link FileChangeSet}.
 */
public final class StatusItem extends ChangeItem
{
   private final LocalChangeKind statusType;


   public StatusItem(@NotNull ProjectLocation path, @NotNull LocalChangeKind statusType)
   {
      super(path);
      this.statusType = statusType;
   }


   /**
    * Only a status kind is kept, with no separate index and working tree states, so this is always
    * true.
    */
   @Override
   public boolean isStatusOnly()
   {
      return true;
   }


   @Override
   public String toString()
   {
      return super.toString() + ";statusType=" + statusType;
   }


   @NotNull
   public LocalChangeKind getStatusType()
   {
      return statusType;
   }
}
