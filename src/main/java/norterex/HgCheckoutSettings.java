package norterex;

public final class HgCheckoutSettings extends BaseCommandSettings implements RemoveSettings {
   /**
    * Deleting local files defaults to true.
    */
   private boolean deleteLocalFiles = true;

   public boolean isDeleteLocalFiles() {
      return this.deleteLocalFiles;
   }

   public void setDeleteLocalFiles(boolean deleteLocalFiles) {
      this.deleteLocalFiles = deleteLocalFiles;
   }

   @Override
   public void writeTo(PropertyWriter writer) throws StorageException {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         super.writeTo(writer);
         // The key has a "remove" prefix; renaming it would lose stored values.
         writer.writeFlag("removeDeleteLocalFiles", this.deleteLocalFiles);
      }
   }

   @Override
   public void readFrom(PropertyReader reader) throws StorageException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         super.readFrom(reader);
         this.deleteLocalFiles = reader.readFlag("removeDeleteLocalFiles", this.deleteLocalFiles);
      }
   }
}
