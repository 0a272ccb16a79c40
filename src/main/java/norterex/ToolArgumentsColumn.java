package norterex;

class ToolArgumentsColumn extends ComparingProvider {
   final ExternalToolsPage model;

   /**
    * Column text is the tool config's starter parameters. A null element throws, and an element
    * that is not a FileTypeOpener fails the cast.
    */
   ToolArgumentsColumn(ExternalToolsPage model, String name) {
      super(name);
      this.model = model;
   }

   public String getAuthor(FileTypeOpener toolConfig) {
      if (toolConfig == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return toolConfig.getStarterParameters();
      }
   }

   @Override
   public String getTextOrNull(Object element) {
      // A wrong element type fails the cast with ClassCastException; a null passes the cast and is
      // rejected by getAuthor.
      return this.getAuthor((FileTypeOpener)element);
   }
}
