package norterex;

/**
 * Toolbar layouts are created lazily from defaults and persisted when set.
 */
public final class HgToolBarSettings implements Persistable, StateFactory {
   private ToolbarStructure projectToolBar;
   private ToolbarStructure logToolBar;

   public ToolbarStructure getProjectToolBar(MenuStructureBuilder menuBuilder) {
      if(this.projectToolBar == null) {
         // Filled on first access, so toolbars that were never read are not written.
         this.projectToolBar = menuBuilder.createDefaultFlags();
      }

      ToolbarStructure toolBar = this.projectToolBar;
      if(toolBar == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return toolBar;
      }
   }

   /**
    * The tool bar of a project window is the project tool bar of these settings.
    */
   public ToolbarStructure getToolbarState(MenuStructureBuilder menuBuilder) {
      return this.getProjectToolBar(menuBuilder);
   }

   /**
    * The state of a project's repository is carried by the project's info.
    */
   public RepoState getRepoState(ProjectInfo projectInfo) {
      return projectInfo;
   }

   public ToolbarStructure getLogToolBar(LogViewFactory logViewFactory) {
      if(this.logToolBar == null) {
         this.logToolBar = logViewFactory.createDefaultToolBar();
      }

      // Unlike the project toolbar, this one is not checked for null after creation.
      return this.logToolBar;
   }

   public void writeTo(PropertyWriter writer) throws StorageException {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         writer.writePersistable("projectToolBar", this.projectToolBar);
         writer.writePersistable("logToolBar", this.logToolBar);
      }
   }

   public void readFrom(PropertyReader reader) throws StorageException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.projectToolBar = (ToolbarStructure)reader.readPersistable("projectToolBar", null);
         this.logToolBar = (ToolbarStructure)reader.readPersistable("logToolBar", null);
         if(this.projectToolBar == null) {
            // Falls back to the older "toolBar" key for stored data that lacks "projectToolBar".
            this.projectToolBar = (ToolbarStructure)reader.readPersistable("toolBar", null);
         }

      }
   }
}
