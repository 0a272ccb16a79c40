package norterex;

import java.util.List;

/**
 * The reading side of the credentials store: entries looked up by id, and all entries for display.
 */
public interface ReadableStore {
   SvnPasswordCredentials getRemote(String id);

   SslClientCertCredentials getSubmodule(String id);

   CertificateFingerprint getNote(String id);

   /**
    * Lookups take an entry's id; the listing takes the aliases its display uses.
    */
   List listEntries(PathAliasMap aliases);
}
