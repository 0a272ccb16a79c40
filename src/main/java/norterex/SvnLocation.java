package norterex;

public class SvnLocation {
   private final SvnUrl url;
   private final long revision;

   /**
    * Revision -1 stands for the head revision.
    */
   public static SvnLocation ofHead(SvnUrl url) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return new SvnLocation(url, -1L);
      }
   }

   public static SvnLocation ofRevision(SvnUrl url, long revision) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return new SvnLocation(url, revision);
      }
   }

   private SvnLocation(SvnUrl url, long revision) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.url = url;
         this.revision = revision;
      }
   }

   public SvnUrl getUrl() {
      SvnUrl url = this.url;
      if (url == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return url;
      }
   }

   public long getRevision() {
      return this.revision;
   }

   @Override
   public String toString() {
      // Head locations print just the URL; others print "url@revision".
      return this.revision == -1L ? this.url.toString() : this.url + "@" + this.revision;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         SvnLocation other = (SvnLocation)o;
         if (this.revision != other.revision) {
            return false;
         } else {
            return this.url.equals(other.url);
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Folds the 64-bit revision into the int hash.
      return 31 * this.url.hashCode() + (int)(this.revision ^ this.revision >>> 32);
   }
}
