package norterex;

class RefNameColumn extends ComparingProvider {
   final ExternalToolsPage model;

   /**
    * Column text is the tool config's file pattern. A null element throws, and an element that is
    * not a FileTypeOpener fails the cast.
    */
   RefNameColumn(ExternalToolsPage model, String name) {
      super(name);
      this.model = model;
   }

   public String getRefName(FileTypeOpener toolConfig) {
      if (toolConfig == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return toolConfig.getFilePattern();
      }
   }

   @Override
   public String getTextOrNull(Object element) {
      return this.getRefName((FileTypeOpener)element);
   }
}
