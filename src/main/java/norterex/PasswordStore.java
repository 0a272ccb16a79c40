package norterex;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the secrets of the settings in the password file: each secret stands in the settings
 * only by its id, and its value is loaded from the file, after the master password was asked,
 * when it is first needed. Saving the settings tells which ids are still in use; the others are
 * dropped from the file when it is saved.
 */
public final class PasswordStore implements CredentialProvider {
    private static final LogSink LOG = LogManager.getLogSink("sc.passwordManager");

    private final PasswordStoreFile file;
    private final Object unlockLock = new Object();
    private int nextId;
    private Set usedIds;

    private PasswordStore(@NotNull PasswordStoreFile file) {
        this.file = file;
        // New ids start after the largest id in the file, so a new secret never takes over an
        // entry already in the file.
        this.nextId = file.getMaxId() + 1;
    }

    /**
     * Opens the store of an existing file; a missing file gives an empty store.
     */
    @NotNull
    public static PasswordStore openStore(@NotNull File file) throws IOException {
        PasswordStoreFile storeFile = new PasswordStoreFile(file);
        storeFile.read();
        return new PasswordStore(storeFile);
    }

    /**
     * An empty store that replaces the file when saved.
     */
    @NotNull
    public static PasswordStore createStore(@NotNull File file) {
        return new PasswordStore(new PasswordStoreFile(file));
    }

    /**
     * The action that changes or resets the master password.
     */
    @NotNull
    public UiAction createProvider(@NotNull Context context) {
        return new ChangePasswordAction(file, context);
    }

    /**
     * Every call hands out a new id and a value that is not kept in the file.
     */
    public synchronized Passphrase getNone() {
        return createValue(nextId++, false);
    }

    public synchronized void store(PropertyWriter writer, String key, Passphrase passphrase) {
        // Only secrets of this store have an id; any other stands for no secret, written as -1.
        if (!(passphrase instanceof DeferredValue)) {
            writer.writeInt(key, -1);
            return;
        }
        DeferredValue value = (DeferredValue) passphrase;
        int id = value.getKind();
        writer.writeInt(key, id);
        writer.writeBoolean(key + ".stored", value.isPersistent());
        // Ids are noted only while tracking is on, and only for kept secrets. Entries of secrets
        // that are not kept are dropped from the file on save.
        if (usedIds != null && value.isPersistent()) {
            usedIds.add(Integer.valueOf(id));
        }
        try {
            // A kept secret is written only when its value is held and the file is unlocked.
            // Otherwise the file's entry stays as it is.
            if (!value.isPersistent()) {
                file.setValue(id, null);
            } else if (value.isAvailable() && file.isUnlocked()) {
                file.setValue(id, value.getValue());
            }
        } catch (GeneralSecurityException e) {
            LOG.error("could not store secret " + id, e);
        }
    }

    public synchronized Passphrase load(PropertyReader reader, String key) throws StorageException {
        // A missing key reads as -1. Any negative id means no secret.
        int id = reader.readInt(key, -1);
        if (id < 0) {
            return getNone();
        }
        // Keeps nextId above every id read from the settings, including ids the file no longer
        // holds.
        nextId = Math.max(nextId, id + 1);
        // When the ".stored" flag is missing, the secret counts as kept if the file holds an entry
        // for it.
        return createValue(id, reader.readBoolean(key + ".stored", file.containsValue(id)));
    }

    /**
     * From now on every stored secret that is written is noted, so save keeps just those.
     */
    public synchronized void startIdTracking() {
        usedIds = new HashSet();
    }

    /**
     * Tracking ends here, so a later save without startIdTracking keeps all entries.
     */
    public synchronized void save() throws IOException {
        if (usedIds != null) {
            file.retainIds(usedIds);
            usedIds = null;
        }
        file.write();
    }

    private DeferredValue createValue(int id, boolean persistent) {
        ValueLoader loader = new ValueLoader(id);
        DeferredValue value = new DeferredValue(id, persistent, loader);
        // Value and loader refer to each other, so the link can only be set after both exist.
        loader.value = value;
        return value;
    }

    /**
     * Makes the file readable: asks for the master password, or lets the user choose one when the
     * store is new.
     */
    private void unlock(CredentialContextSource context) throws AccessCancelledException {
        if (file.isUnlocked()) {
            return;
        }
        // Without a context or accessor nobody can be asked, so loading counts as cancelled.
        PasswordAccessor accessor = context != null ? context.getContext() : null;
        if (accessor == null) {
            throw new AccessCancelledException();
        }
        try {
            // A store without data has nothing to unlock. The user chooses a master password, and
            // resetWithPassword drops any entries.
            if (!file.hasData()) {
                file.resetWithPassword(accessor.findPassword(file));
            } else if (!file.unlock(accessor.getPassword(file))) {
                throw new AccessCancelledException();
            }
        } catch (IOException e) {
            LOG.error("could not open the password store", e);
            throw new AccessCancelledException(e);
        } catch (GeneralSecurityException e) {
            LOG.error("could not open the password store", e);
            throw new AccessCancelledException(e);
        }
    }

    /**
     * Loads one secret from the file.
     */
    private final class ValueLoader implements CredentialLoader {
        private final int id;
        DeferredValue value;

        ValueLoader(int id) {
            this.id = id;
        }

        public void fetch(boolean persistent, @NotNull CredentialContextSource context) throws AccessCancelledException {
            // A secret that is not kept in the file has nothing to load.
            if (!persistent) {
                return;
            }
            // The master password is asked without holding the store's lock, so saving the
            // settings meanwhile does not wait for the user.
            synchronized (unlockLock) {
                unlock(context);
            }
            synchronized (PasswordStore.this) {
                // Another thread may have loaded the value while this one waited for the lock.
                if (!value.isAvailable()) {
                    try {
                        value.setValue(file.getValue(id));
                    } catch (GeneralSecurityException e) {
                        LOG.error("could not read secret " + id, e);
                        throw new AccessCancelledException(e);
                    }
                }
            }
        }
    }
}
