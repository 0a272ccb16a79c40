package norterex;

import com.miratra.hgapp.file.state.transport.ShTransportTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.dvcs.transport.ssh.SshCredential;
import com.miratra.dvcs.transport.ssh.SshCredentials;
import com.miratra.hgapp.file.state.transport.InitializableForSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Internally used to store credentials of various kinds (SSH / SVN).
 */
public final class CredentialStore implements InitializableForSettings, CredentialSource, ShTransportTarget {

    private static final LogSink LOG = LogManager.getLogSink("norterex.transport");
    final List privateKeys = new ArrayList();
    final List sshCredentials = new ArrayList();
    final List askedPasswords = new ArrayList();
    final List svnRepositoryCredentials = new ArrayList();
    final List svnSslClientCertificates = new ArrayList();
    final List svnSslFingerprints = new ArrayList();
    private final CredentialProvider context;

    /**
     * Starts from an empty store so a missing, unreadable or malformed file still yields a usable
     * store; each failure is reported and never thrown to the caller.
     */
    public static CredentialStore load(
        @NotNull File file, CredentialProvider context, Set expand) {
        CredentialStore store = new CredentialStore(context);
        try {
            // The mapping's factory for "CredentialMappings" builds the instance that replaces the
            // empty store, so all lists come from readFrom on the new object.
            store = (CredentialStore) XmlUtils.deserializeWithReader(XmlUtils.readFile(file), createMapping(context),
                DescriptionErrorHandler.getInstance());

            LOG.debug(store.sshCredentials.size() + " SSH credentials read.");
        }
        catch (StorageException s) {
            FailureReporter.reportStorageError(s, file, LOG, expand);
        }
        catch (XmlException xm) {
            FailureReporter.reportXmlError(xm, file, LOG, expand);
        }
        catch (FileNotFoundException fnf) {
            FailureReporter.reportMissingFile(fnf, file, LOG);
        }
        return store;
    }

    CredentialStore(CredentialProvider context) {
        this.context = context;
    }

    /**
     * Returns an existing private key for the given file or creates one.
     */
    public synchronized PrivateKeyCredential getPrivateKey(File privateKeyFile) {
        for (Iterator i = privateKeys.iterator(); i.hasNext(); ) {
            PrivateKeyCredential key = (PrivateKeyCredential) i.next();
            if (key.matchesFile(privateKeyFile)) {
                return key;
            }
        }
        PrivateKeyCredential credential = PrivateKeyCredential.forFile(context, privateKeyFile);
        privateKeys.add(credential);
        return credential;
    }

    public CredentialProvider getContext() {
        return context;
    }

    /**
     * The provider that new credentials keep their secrets with.
     */
    public CredentialProvider getDefaults() {
        return context;
    }

    public PrivateKeyCredentials getPrivateKeyCredentials(File privateKeyFile) {
        return getPrivateKey(privateKeyFile);
    }

    /**
     * The stored SSH credentials of the user at the host, or null.
     */
    public SshCredentials getCredentials(String userName, String hostName) {
        return findSshCredential(userName, hostName);
    }

    /**
     * Keeps credentials that a login accepted, with their private key.
     */
    public synchronized void store(SshCredentials credentials) {
        SshCredential credential = (SshCredential) credentials;
        PrivateKeyCredential key = credential.getPrivateKey();
        if (key != null && !privateKeys.contains(key)) {
            privateKeys.add(key);
        }
        credential.setStored(true);
        addSshCredential(credential);
    }

    /**
     * The entries that the credentials table of the preferences shows.
     */
    public List getCredentials(PathAliasMap context) {
        return createEntries(context);
    }

    /**
     * Returns an existing SSH credential with given host name and user name.
     * A null user name matches any user.
     */
    public synchronized SshCredential findSshCredential(String userName, String hostName) {
        for (Iterator i = sshCredentials.iterator(); i.hasNext(); ) {
            SshCredential credential = (SshCredential) i.next();
            if (userName != null && !Equality.areEqual(userName, credential.getUserName())) {
                continue;
            }
            if (Equality.areEqual(hostName, credential.getHostName())) {
                return credential;
            }
        }
        return null;
    }

    /**
     * Keeps at most one credential per user and host pair; an equal pair is replaced, not
     * duplicated.
     */
    public synchronized void addSshCredential(SshCredential credential) {
        // remove any matching SshCredential's
        for (Iterator i = sshCredentials.iterator(); i.hasNext(); ) {
            SshCredential c = (SshCredential) i.next();
            if (Equality.areEqual(credential.getUserName(), c.getUserName())
                && Equality.areEqual(credential.getHostName(), c.getHostName())) {
                i.remove();
            }
        }
        sshCredentials.add(credential);
    }

    public synchronized AskedPassword findAskedPassword(@NotNull String key) {
        for (Iterator i = askedPasswords.iterator(); i.hasNext(); ) {
            AskedPassword password = (AskedPassword) i.next();
            if (Equality.areEqual(key, password.getKey())) {
                return password;
            }
        }
        return null;
    }

    public synchronized void addAskedPassword(@NotNull AskedPassword askedPassword) {
        // Re-adding the very same instance is a no-op, so its position in the list is kept.
        if (this.findAskedPassword(askedPassword.getKey()) == askedPassword) {
            return;
        }
        this.removeAskedPassword(askedPassword.getKey());
        askedPasswords.add(askedPassword);
    }

    /**
     * Not synchronized itself; callers other than addAskedPassword must hold the store lock.
     */
    public void removeAskedPassword(@NotNull String key) {
        for (Iterator i = askedPasswords.iterator(); i.hasNext(); ) {
            AskedPassword askedPassword = (AskedPassword) i.next();
            if (Equality.areEqual(key, askedPassword.getKey())) {
                i.remove();
            }
        }
    }

    /**
     * Matches whole path segments, so an entry for "a/b" serves "a/b/c" but not "a/bc".
     */
    public synchronized SvnPasswordCredentials findSvnCredential(String path) {
        return (SvnPasswordCredentials) findByPrefix(path, svnRepositoryCredentials);
    }

    /**
     * Any entry with the same path is replaced and the list is re-sorted by realm.
     */
    public synchronized void addSvnCredential(SvnPasswordCredentials credential) {
        insertSorted(credential, svnRepositoryCredentials);
    }

    public synchronized void removeSvnCredential(String rootUrl) {
        removeByPath(rootUrl, svnRepositoryCredentials);
    }

    public synchronized SslClientCertCredentials findSvnClientCertificate(String path) {
        return (SslClientCertCredentials) findByPrefix(path,
            svnSslClientCertificates);
    }

    public synchronized void addSvnClientCertificate(
        SslClientCertCredentials credential) {
        insertSorted(credential, svnSslClientCertificates);
    }

    public synchronized void removeSvnClientCertificate(String path) {
        removeByPath(path, svnSslClientCertificates);
    }

    public synchronized CertificateFingerprint findSvnFingerprint(String hash) {
        return (CertificateFingerprint) findByPrefix(hash, svnSslFingerprints);
    }

    public synchronized void addSvnFingerprint(
        CertificateFingerprint credential) {
        insertSorted(credential, svnSslFingerprints);
    }

    public synchronized void removeSvnFingerprint(String hash) {
        removeByPath(hash, svnSslFingerprints);
    }

    /**
     * Builds one entry per SSH credential, asked password and SVN repository credential;
     * certificates and fingerprints appear only inside the SVN entries whose path they prefix.
     */
    public synchronized List createEntries(PathAliasMap context) {
        List entries = new ArrayList();
        for (Iterator i = sshCredentials.iterator(); i.hasNext(); ) {
            entries.add(new SshCredentialEntry(this, (SshCredential) i.next(), context));
        }
        for (Iterator i = askedPasswords.iterator(); i.hasNext(); ) {
            entries.add(new AskedPasswordEntry(this, (AskedPassword) i.next()));
        }

        // Both indexes are shared by all SVN entries built here, so each entry can tell whether a
        // certificate or fingerprint is also used by another repository.
        CredentialIndex certificateToCredentials = CredentialIndex.create();
        CredentialIndex fingerprintToCredentials = CredentialIndex.create();

        for (Iterator i = svnRepositoryCredentials.iterator(); i.hasNext(); ) {
            SvnPasswordCredentials credentials = (SvnPasswordCredentials) i.next();
            String repositoryName = credentials.getPath();
            StringBuilder details = new StringBuilder();

            // SVN user name
            String userName = credentials.getUserName();
            if (userName != null) {
                details.append("user: ").append(userName);
            }

            // certificates
            Set certs = new HashSet();
            for (Iterator j = svnSslClientCertificates.iterator(); j.hasNext(); ) {
                SslClientCertCredentials cert = (SslClientCertCredentials) j.next();
                PrivateKeyCredential pk = cert.getPrivateKey();
                // Certificates without a private key are left out of the details and are never
                // removed through a repository entry.
                if (pk == null
                    || !repositoryName.startsWith(cert.getPath())) {
                    continue;
                }
                certs.add(cert);

                certificateToCredentials.add(cert, credentials);

                if (details.length() > 0) {
                    details.append(", ");
                }
                details.append("client certificate: ").append(
                    context.expand(pk.getFile().getAbsolutePath()));
            }

            // fingerprints
            Set fingerprints = new HashSet();
            for (Iterator j = svnSslFingerprints.iterator(); j.hasNext(); ) {
                CertificateFingerprint fingerprint = (CertificateFingerprint) j.next();
                if (!repositoryName.startsWith(fingerprint.getPath())) {
                    continue;
                }
                fingerprints.add(fingerprint);

                fingerprintToCredentials.add(fingerprint, credentials);
            }

            entries.add(new SvnRepositoryEntry(this, repositoryName, details, credentials,
                certs, certificateToCredentials, fingerprints, fingerprintToCredentials));
        }
        return entries;
    }

    public synchronized void clear() {
        privateKeys.clear();
        sshCredentials.clear();
        askedPasswords.clear();
        svnRepositoryCredentials.clear();
        svnSslClientCertificates.clear();
        svnSslFingerprints.clear();
    }

    /**
     * A storage error is passed to Guard.error rather than thrown as IOException; writeTo prunes
     * unaccepted entries as part of this save.
     */
    public synchronized void save(File credentialFile) throws IOException {
        try {
            XmlUtils.writeFile(XmlUtils.serializeWithReader(this, "CredentialMappings", createMapping(context)),
                credentialFile, "UTF-8");
        }
        catch (StorageException s) {
            Guard.error(s);
        }
    }

    // remove credentials that have not been 'accepted'
    private void pruneUnaccepted() {
        for (Iterator i = sshCredentials.iterator(); i.hasNext();) {
            SshCredential credentials = (SshCredential) i.next();
            if (!credentials.isAccepted()) {
                LOG.debug("Removing SSH credentials for " + credentials.getHostName() + " (not accepted)");
                i.remove();
            }
        }
        for (Iterator i = svnRepositoryCredentials.iterator(); i.hasNext();) {
            SvnPasswordCredentials credentials = (SvnPasswordCredentials) i.next();
            if (!credentials.isAccepted()) {
                LOG.debug("Removing SVN credentials for " + credentials.getPath() + " (not accepted)");
                i.remove();
            }
        }
        for (Iterator i = svnSslClientCertificates.iterator(); i.hasNext();) {
            SslClientCertCredentials credentials = (SslClientCertCredentials) i.next();
            if (!credentials.isAccepted()) {
                LOG.debug("Removing SSL credentials for " + credentials.getPath() + " (not accepted)");
                i.remove();
            }
        }
        // prune unused private keys
        for (Iterator i = privateKeys.iterator(); i.hasNext();) {
            PrivateKeyCredential credential = (PrivateKeyCredential) i.next();
            if (!isPrivateKeyInUse(credential)) {
                LOG.debug("Removing SSL private key " + credential.getFile() + " (unused)");
                i.remove();
            }
        }
    }

    /**
     * Compares by identity, which holds because getPrivateKey hands out one instance per file.
     */
    boolean isPrivateKeyInUse(PrivateKeyCredential key) {
        for (Iterator i = sshCredentials.iterator(); i.hasNext();) {
            SshCredential credential = (SshCredential) i.next();
            Object key1 = credential.getPrivateKey();
            if (key1 == key) {
                return true;
            }
        }

        for (Iterator i = svnSslClientCertificates.iterator(); i.hasNext();) {
            SslClientCertCredentials credential = (SslClientCertCredentials) i.next();
            Object key1 = credential.getPrivateKey();
            if (key1 == key) {
                return true;
            }
        }

        return false;
    }

    @NotNull
    private static SettingsDescriptor createMapping(CredentialProvider context) {
        SettingsBuilder root = new SettingsBuilder();

        root.registerElement("Passphrase");

        root.register("CredentialMappings", CredentialStore.class,
            new CredentialMappingsFactory(context));

        root.register("PrivateKeyCredential", PrivateKeyCredential.class,
            new PrivateKeyCredentialFactory(context));

        root.register("SshCredential", SshCredential.class, new SshCredentialFactory(context));

        root.register("SgAskedPassword", AskedPassword.class, new AskedPasswordFactory(context));

        root.registerFactory("UserServerCredential", new SshCredentialFactory(context));

        root.register("SvnRepositoryCredential", SvnPasswordCredentials.class,
            new ProviderFactory(context));
        root.register("SvnSslFingerprint", CertificateFingerprint.class,
            new SvnSslFingerprintFactory());
        root.register("SvnSslClientCertificate", SslClientCertCredentials.class,
            new SvnSslClientCertificateFactory());

        return root;
    }

    /**
     * Returns true if <code>path</code> is a prefix of
     * <code>repositoryName</code>.
     */
    private static boolean isPathPrefix(String path, String repositoryName) {
        // Example: "svn/repo" against "svn/repo/trunk" gives [svn, repo] and [svn, repo, trunk],
        // which is a prefix. Note split drops trailing empty strings, so "a/" and "a" compare
        // equal.
        String[] pathElements = path.split("/");
        String[] repositoryNameElements = repositoryName.split("/");

        if (repositoryNameElements.length < pathElements.length) {
            return false;
        }

        for (int i = 0; i < pathElements.length; i++) {
            String p = pathElements[i];
            String r = repositoryNameElements[i];
            if (!p.equals(r)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Pruning here mutates the store, so serializing discards credentials the user did not accept.
     */
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        pruneUnaccepted();
        writer.writeList("privateKeys", privateKeys);
        writer.writeList("sshCredentials", sshCredentials);
        writer.writeList("askedPasswords", askedPasswords);
        writer.writeList("svnRepositoryCredentials", svnRepositoryCredentials);
        writer.writeList("svnSslClientCertificates", svnSslClientCertificates);
        writer.writeList("svnSslFingerprints", svnSslFingerprints);
    }

    /**
     * Everything read from disk counts as accepted, so saving again keeps it; invalid or null
     * entries are dropped with a debug log.
     */
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        reader.readList("privateKeys", privateKeys);
        for (Iterator i = privateKeys.iterator(); i.hasNext();) {
            PrivateKeyCredential credential = (PrivateKeyCredential) i.next();
            if (credential == null || !credential.isValid()) {
                if (credential != null) {
                    LOG.debug("Removing private key " + credential.getFile() + " (invalid)");
                }
                i.remove();
            }
        }
        sshCredentials.clear();
        // The "userServerCredentials" list is merged in with "sshCredentials", so both stored
        // names load into one list.
        sshCredentials
            .addAll(reader.readList("userServerCredentials", new ArrayList()));
        sshCredentials.addAll(reader.readList("sshCredentials", new ArrayList()));
        for (Iterator i = sshCredentials.iterator(); i.hasNext();) {
            SshCredential credential = (SshCredential) i.next();
            if (credential == null || !credential.isValid()) {
                if (credential != null) {
                    LOG.debug("Removing SSH credentials for " + credential.getHostName() + " (invalid)");
                }
                i.remove();
                continue;
            }
            credential.setAccepted(true);
        }

        reader.readList("askedPasswords", askedPasswords);
        for (Iterator i = askedPasswords.iterator(); i.hasNext();) {
            AskedPassword askedPassword = (AskedPassword) i.next();
            if (askedPassword == null) {
                i.remove();
                continue;
            }
            askedPassword.setAccepted(true);
        }

        reader.readList("svnRepositoryCredentials",
            svnRepositoryCredentials);
        for (Iterator i = svnRepositoryCredentials.iterator(); i.hasNext();) {
            SvnPasswordCredentials credential = (SvnPasswordCredentials) i.next();
            if (credential == null || !credential.isValid()) {
                if (credential != null) {
                    LOG.debug("Removing SVN credentials for " + credential.getPath() + " (invalid)");
                }
                i.remove();
                continue;
            }
            credential.setAccepted(true);
        }

        reader.readList("svnSslClientCertificates",
            svnSslClientCertificates);
        for (Iterator i = svnSslClientCertificates.iterator(); i.hasNext();) {
            SslClientCertCredentials credential = (SslClientCertCredentials) i.next();
            if (credential == null || !credential.isValid()) {
                if (credential != null) {
                    LOG.debug("Removing SSL certificate for " + credential.getPath() + " (invalid)");
                }
                i.remove();
                continue;
            }
            credential.setAccepted(true);
        }
        // Runs after validation so that only valid certificates can make another one redundant.
        removeRedundant(svnSslClientCertificates);

        reader.readList("svnSslFingerprints",
            svnSslFingerprints);
        for (Iterator i = svnSslFingerprints.iterator(); i.hasNext();) {
            CertificateFingerprint credential = (CertificateFingerprint) i.next();
            if (credential == null || !credential.isValid()) {
                if (credential != null) {
                    LOG.debug("Removing SSL fingerprint for " + credential.getPath() + " (invalid)");
                }
                i.remove();
            }
        }
    }

    // remove credentials that are redundant because they have a sub set realm
    private static void removeRedundant(List svnSslClientCertificates) {
        for (Iterator i = svnSslClientCertificates.iterator(); i.hasNext();) {
            SslClientCertCredentials superRealmCredentials = (SslClientCertCredentials) i.next();
            for (Iterator subRealm = new ArrayList(svnSslClientCertificates).iterator(); subRealm.hasNext();) {
                SslClientCertCredentials subRealmCredentials = (SslClientCertCredentials) subRealm.next();
                // do not compare credentials with themselves
                if (superRealmCredentials == subRealmCredentials) {
                    continue;
                }
                if (!superRealmCredentials.getPath().startsWith(subRealmCredentials.getPath())) {
                    continue;
                }
                // private keys might be null; such credentials are never redundant
                if (superRealmCredentials.getPrivateKey() == null || subRealmCredentials.getPrivateKey() == null
                    || !superRealmCredentials.getPrivateKey().getFile().equals(subRealmCredentials.getPrivateKey().getFile())) {
                    continue;
                }
                i.remove();
                break;
            }
        }
    }

    // Returns the first credentials in the sorted collection that can be used
    // to access repositoryName.
    private static Describable findByPrefix(@NotNull String repositoryName,
                                            @NotNull Collection collection) {
        // Sorts a copy on every lookup, so the result depends on RealmComparator order rather than
        // insertion order.
        List sortedCollection = ListOps.toList(ListOps.sortedCopy(
            collection, RealmComparator.INSTANCE));
        for (Iterator i = sortedCollection.iterator(); i.hasNext();) {
            Describable entry = (Describable) i.next();
            if (isPathPrefix(entry.getPath(), repositoryName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Always returns null.
     */
    private static Describable insertSorted(@NotNull Describable entry,
                                            @NotNull List collection) {
        removeByPath(entry.getPath(), collection);
        collection.add(entry);
        Collections.sort(collection, RealmComparator.INSTANCE);
        return null;
    }

    private static void removeByPath(@NotNull String repositoryName,
                                     @NotNull List collection) {
        for (Iterator i = collection.iterator(); i.hasNext();) {
            Describable entry = (Describable) i.next();
            if (Equality.areEqual(entry.getPath(), repositoryName)) {
                i.remove();
            }
        }
    }
}
