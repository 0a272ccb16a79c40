package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote of a repository found by its name, with its configuration.
 */
public final class RemoteEntry
{
   private final String name;
   private final Remote remote;

   public RemoteEntry( @NotNull String name, @NotNull Remote remote )
   {
      if (name == null)
      {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      if (remote == null)
      {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      }
      this.name = name;
      this.remote = remote;
   }

   @NotNull
   public String getName()
   {
      return name;
   }

   @NotNull
   public Remote getRemote()
   {
      return remote;
   }

   /**
    * A Git ref that the remote fetches to: that of its trunk, else that of its first binding; the
    * layout of the repository maps it back to this remote.
    */
   @NotNull
   public RefName getRefName()
   {
      // The trunk's ref is preferred; otherwise the first binding with a Git ref, in the layout's
      // order.
      RefName trunk = remote.getBranchLayout().getGitLocation();
      if (trunk != null)
      {
         return trunk;
      }
      for (SvnBranchBinding binding : remote.getBranchLayout().getAllSpecs())
      {
         if (binding.getGitReference() != null)
         {
            return binding.getGitReference();
         }
      }
      // A remote whose layout binds no Git ref at all fails here, so callers need at least one
      // binding.
      throw new IllegalStateException("The remote " + name + " binds no Git ref.");
   }

   @Override
   public String toString()
   {
      return name;
   }
}
