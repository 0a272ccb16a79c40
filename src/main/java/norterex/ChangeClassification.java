package norterex;

/**
 * What a file system change touched in a repository: working-copy state files, other control
 * files (configuration), or plain files of the working tree.
 */
public final class ChangeClassification {
   /**
    * controlFilesChanged has no getter; it shows only in toString.
    */
   private final boolean stateChanged;
   private final boolean controlFilesChanged;
   private final boolean filesChanged;

   public ChangeClassification(boolean stateChanged, boolean controlFilesChanged, boolean filesChanged) {
      this.stateChanged = stateChanged;
      this.controlFilesChanged = controlFilesChanged;
      this.filesChanged = filesChanged;
   }

   public boolean hasStateChanges() {
      return this.stateChanged;
   }

   public boolean hasFileChanges() {
      return this.filesChanged;
   }

   @Override
   public String toString() {
      // Example: "state=true;controlFiles=false;files=true".
      return "state=" + this.stateChanged + ";controlFiles=" + this.controlFilesChanged + ";files=" + this.filesChanged;
   }
}
