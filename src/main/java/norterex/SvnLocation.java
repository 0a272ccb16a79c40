package norterex;

public class SvnLocation {
   private final SvnUrl url;
   private final long revision;
   /**
    * The path of the location below the URL, which is then the repository root; empty where the URL
    * points at the location itself.
    */
   private final String path;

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
      this(url, revision, "");
   }

   public SvnLocation(SvnUrl repositoryRoot, long revision, String path) {
      if (repositoryRoot == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (path == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.url = repositoryRoot;
         this.revision = revision;
         this.path = path;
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

   /**
    * The URL that the path is relative to.
    */
   public SvnUrl getRepositoryRoot() {
      return this.getUrl();
   }

   public SvnUrl getRoot() {
      return this.getUrl();
   }

   public String getPath() {
      return this.path;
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
            return this.url.equals(other.url) && this.path.equals(other.path);
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Folds the 64-bit revision into the int hash.
      return 31 * (31 * this.url.hashCode() + this.path.hashCode()) + (int)(this.revision ^ this.revision >>> 32);
   }
}
