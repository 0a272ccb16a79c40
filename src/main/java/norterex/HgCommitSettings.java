package norterex;

public class HgCommitSettings implements Persistable, MoveDetectionOption, CommitSettings {
   public static SettingsDescriptor createDescriptor() {
      SettingsBuilder builder = new SettingsBuilder();
      // Persisted under this key, which must stay stable for stored settings to load.
      builder.register("HgCommitSettings", HgCommitSettings.class, new CommitSettingsFactory());
      builder.addDependency(ColumnSettings.createRegistry());
      return builder;
   }

   /**
    * Move detection defaults to on, both when first created and when the key is missing on read.
    */
   private boolean detectMoves = true;

   public boolean isDetectMoves() {
      return this.detectMoves;
   }

   public void setDetectMoves(boolean detectMoves) {
      this.detectMoves = detectMoves;
   }

   public void writeTo(PropertyWriter writer) {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         writer.writeBoolean("detectMoves", this.detectMoves);
      }
   }

   public void readFrom(PropertyReader reader) throws StorageException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.detectMoves = reader.readBoolean("detectMoves", Boolean.valueOf(true));
      }
   }
}
