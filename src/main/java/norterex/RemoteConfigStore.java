package norterex;

import java.util.List;

/**
 * Holds password credentials, client certificate credentials and certificate fingerprints, each
 * read and deleted by id.
 */
public interface RemoteConfigStore extends Persistable, ReadableStore, WritableStore {
   SvnPasswordCredentials getRemote(String id);

   void setRemote(SvnPasswordCredentials credentials);

   void deleteRemote(String id);

   SslClientCertCredentials getSubmodule(String id);

   void setSubmodule(SslClientCertCredentials credentials);

   void deleteSubmodule(String id);

   CertificateFingerprint getNote(String id);

   void setNote(CertificateFingerprint fingerprint);

   void deleteNote(String id);

   List listEntries(PathAliasMap aliases);

   void save();
}
