package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The index side of a file change: how the index differs from HEAD, and whether HEAD holds the
 * file at all.
 */
public final class ChangeData
{
   /**
    * Both parts are fixed at construction; an instance never changes.
    */
   @NotNull
   private final ChangeType type;
   @NotNull
   private final HeadStatus headStatus;


   public ChangeData(@NotNull ChangeType type, @NotNull HeadStatus headStatus)
   {
      this.type = type;
      this.headStatus = headStatus;
   }


   @NotNull
   public ChangeType getType()
   {
      return type;
   }


   @NotNull
   public HeadStatus getHeadStatus()
   {
      return headStatus;
   }


   @Override
   public String toString()
   {
      // Same key=value;key=value format as ChangeClassification.
      return "type=" + type + ";headStatus=" + headStatus;
   }
}
