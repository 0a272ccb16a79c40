package norterex;

/**
 * Named message target; two sinks are equal when their names are.
 */
public class MessageSink {
   public static final MessageSink SVN = new MessageSink("svn");
   private final String name;

   public MessageSink(String name) {
      if (name == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.name = name;
      }
   }

   @Override
   public String toString() {
      return this.name;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         MessageSink other = (MessageSink)o;
         return this.name.equals(other.name);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.name.hashCode();
   }
}
