package norterex;

/**
 * Gives read access to author name, email and signature, and offers clear.
 */
public interface AuthorInfo {
   String getAuthorName();

   String getAuthorEmail();

   String getSignature();

   void clear();
}
