package norterex;

import java.io.File;

/**
 * File with a label; both may be null.
 */
public class FileEntry {
   private final File file;
   private final String label;
   private final ChangeKind3 state;

   public FileEntry(File file, String label) {
      this.file = file;
      this.label = label;
      this.state = ChangeKind3.DEFAULT;
   }

   /**
    * An entry of a status, such as a directory with its state.
    */
   public FileEntry(File file, String label, ChangeKind3 state) {
      this.file = file;
      this.label = label;
      this.state = state;
   }

   public File getFile() {
      return this.file;
   }

   public String getLabel() {
      return this.label;
   }

   /**
    * The state of the entry in the status; DEFAULT where no status gave one.
    */
   public ChangeKind3 getState() {
      return this.state;
   }

   /**
    * The kind of change of the entry; the same as its state.
    */
   public ChangeKind3 getKind() {
      return this.state;
   }
}
