package norterex;

class SubjectColumn extends ComparingProvider {
   final ExternalToolsPage model;

   /**
    * Column text is the tool config's open command name. A null element throws, and an element
    * that is not a FileTypeOpener fails the cast.
    */
   SubjectColumn(ExternalToolsPage model, String name) {
      super(name);
      this.model = model;
   }

   public String getSubject(FileTypeOpener toolConfig) {
      if (toolConfig == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return toolConfig.getOpenCommandName();
      }
   }

   @Override
   public String getTextOrNull(Object element) {
      return this.getSubject((FileTypeOpener)element);
   }
}
