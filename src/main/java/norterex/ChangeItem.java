package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Item in a {@link FileChangeSet}: a path with either separate index and working tree states
 * ({@link FileStatusItem}) or a single status kind ({@link StatusItem}).
 */
public abstract class ChangeItem extends TreeNode
{
   private final ProjectLocation path;


   protected ChangeItem(@NotNull ProjectLocation path)
   {
      // The annotation alone does not stop null at runtime, and getPath and toString rely on path
      // being set.
      if (path == null)
      {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      this.path = path;
   }


   /**
    * True for items that keep only a status kind, false for items with index and working tree
    * states.
    */
   public abstract boolean isStatusOnly();


   @NotNull
   public ProjectLocation getPath()
   {
      return path;
   }


   @Override
   public String toString()
   {
      return "path=" + path;
   }
}
