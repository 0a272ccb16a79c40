package norterex;

public class TextItem extends SvnSshCredentials {
   private final String extra;

   /**
    * The name is null-checked in the superclass before the check below; extra may be null.
    */
   public TextItem(String name, String extra) {
      super(name);
      if (name == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.extra = extra;
      }
   }

   public String getExtra() {
      return this.extra;
   }
}
