package norterex;

import java.io.File;

/**
 * File with a label; both may be null.
 */
public class FileEntry {
   private final File file;
   private final String label;
   private final LocalChangeKind state;

   public FileEntry(File file, String label) {
      this.file = file;
      this.label = label;
      this.state = LocalChangeKind.DEFAULT;
   }

   /**
    * An entry of a status, such as a directory with its state.
    */
   public FileEntry(File file, String label, LocalChangeKind state) {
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
   public LocalChangeKind getState() {
      return this.state;
   }

   /**
    * The kind of change of the entry; the same as its state.
    */
   public LocalChangeKind getKind() {
      return this.state;
   }
}
