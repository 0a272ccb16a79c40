package norterex;

import java.util.Iterator;
import java.util.Set;

/**
 * Details and owner indexes are snapshots from createEntries and are not refreshed when the store
 * changes.
 */
class SvnRepositoryEntry implements CredentialEntry {

    final String repositoryName;
    final StringBuilder details;
    final SvnPasswordCredentials credential;
    final Set clientCertificates;

    final CredentialIndex certificateOwners;

    final Set fingerprints;

    final CredentialIndex fingerprintOwners;

    final CredentialStore store;

    SvnRepositoryEntry(CredentialStore credentialSource, String repositoryName,
                       StringBuilder details, SvnPasswordCredentials credential,
                       Set clientCertificates, CredentialIndex certificateOwners,
                       Set fingerprints, CredentialIndex fingerprintOwners) {
        this.store = credentialSource;
        this.repositoryName = repositoryName;
        this.details = details;
        this.credential = credential;
        this.clientCertificates = clientCertificates;
        this.certificateOwners = certificateOwners;
        this.fingerprints = fingerprints;
        this.fingerprintOwners = fingerprintOwners;
    }

    public String getTypeName() {
        return "SVN";
    }

    public String getLocation() {
        return repositoryName;
    }

    public String getDetails() {
        return details.toString();
    }

    /**
     * A certificate or fingerprint is removed only when this credential is its sole owner in the
     * snapshot; shared ones remain for the other repositories.
     */
    public void remove() {
        synchronized (store) {
            store.svnRepositoryCredentials.remove(credential);
            // remove client certificates that have only our credentials as owner
            for (Iterator i = clientCertificates.iterator(); i.hasNext();) {
                SslClientCertCredentials certificate = (SslClientCertCredentials) i.next();
                Set owners = certificateOwners.getValues(certificate);
                if (owners.size() == 1 && owners.iterator().next() == credential) {
                    store.svnSslClientCertificates.remove(certificate);
                }
            }
            // remove fingerprints that have only our credentials as owner
            for (Iterator i = fingerprints.iterator(); i.hasNext();) {
                CertificateFingerprint fingerprint = (CertificateFingerprint) i.next();
                Set owners = fingerprintOwners.getValues(fingerprint);
                if (owners.size() == 1 && owners.iterator().next() == credential) {
                    store.svnSslFingerprints.remove(fingerprint);
                }
            }
        }
    }
}
