package norterex;

import java.io.File;

/**
 * File with a label; both may be null.
 */
public class FileEntry {
   private final File file;
   private final String label;

   public FileEntry(File file, String label) {
      this.file = file;
      this.label = label;
   }

   public File getFile() {
      return this.file;
   }

   public String getLabel() {
      return this.label;
   }
}
