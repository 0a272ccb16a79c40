package norterex;

import java.io.File;

public class FileItem extends SvnSshCredentials {
   private final File file;
   private final String label;

   /**
    * Name must be non-null; file and label may be null.
    */
   public FileItem(String name, File file, String label) {
      super(name);
      if (name == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.file = file;
         this.label = label;
      }
   }

   public File getFile() {
      return this.file;
   }

   public String getLabel() {
      return this.label;
   }
}
