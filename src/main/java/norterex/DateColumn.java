package norterex;

class DateColumn extends ComparingProvider {
   final ExternalToolsPage model;

   /**
    * Column text comes from describeFor with the model's title. A null element throws, and an
    * element that is not a FileTypeOpener fails the cast.
    */
   DateColumn(ExternalToolsPage model, String name) {
      super(name);
      this.model = model;
   }

   public String getDate(FileTypeOpener fileType) {
      if (fileType == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return fileType.describeFor(this.model.title);
      }
   }

   @Override
   public String getTextOrNull(Object element) {
      return this.getDate((FileTypeOpener)element);
   }
}
