package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Item in a {@link FileChangeSet}.
 */
public final class StatusItem extends ChangeItem
{
   private final ChangeKind3 statusType;


   public StatusItem(@NotNull CommitGraph2 path, @NotNull ChangeKind3 statusType)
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
   public ChangeKind3 getStatusType()
   {
      return statusType;
   }
}
