package norterex;

public final class HgProjectUiSettings implements Persistable {
   /**
    * Depends on the listener and filter descriptors so they are registered first.
    */
   public static SettingsDescriptor createDescriptor() {
      SettingsBuilder builder = new SettingsBuilder();
      builder.register("HgProjectUiSettings", HgProjectUiSettings.class, new HgProjectUiSettingsFactory());
      builder.addDependency(ColumnSettings.createRegistry());
      builder.addDependency(FileFilterConfiguration.descriptor());
      return builder;
   }

   private ColumnSettings mainFrameFileTable;
   private FileFilterConfiguration filterConfiguration;

   public ColumnSettings getMainFrameFileTable() {
      // Created on demand, so callers never get null.
      if(this.mainFrameFileTable == null) {
         this.mainFrameFileTable = new ColumnSettings();
      }

      return this.mainFrameFileTable;
   }

   public FileFilterConfiguration getFilterConfiguration() {
      if(this.filterConfiguration == null) {
         this.filterConfiguration = new FileFilterConfiguration();
      }

      return this.filterConfiguration;
   }

   public void writeTo(PropertyWriter writer) throws StorageException {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         writer.writePersistable("mainFrameFileTable", this.mainFrameFileTable);
         writer.writePersistable("filterConfiguration", this.filterConfiguration);
      }
   }

   public void readFrom(PropertyReader reader) throws StorageException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The file table resets to null when absent, but the filter keeps its current value.
         this.mainFrameFileTable = (ColumnSettings)reader.readPersistable("mainFrameFileTable", null);
         this.filterConfiguration = (FileFilterConfiguration)reader.readPersistable("filterConfiguration", this.filterConfiguration);
      }
   }
}
