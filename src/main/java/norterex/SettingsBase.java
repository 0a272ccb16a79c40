package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the log root settings: the groups of local and remote refs that the log shows. Subclasses
 * add their values in writeSettings and readSettings after calling the base methods.
 */
public abstract class SettingsBase implements Persistable {
    private final SettingsGroup localRefs = new SettingsGroup();
    private final SettingsGroup remoteRefs = new SettingsGroup();

    @NotNull
    public SettingsGroup getLocalRefs() {
        return localRefs;
    }

    @NotNull
    public SettingsGroup getRemoteRefs() {
        return remoteRefs;
    }

    /**
     * A subclass override must call this first, or the ref groups are not stored.
     */
    public void writeSettings(PropertyWriter writer) {
        localRefs.writeSettings("localRefs", writer);
        remoteRefs.writeSettings("remoteRefs", writer);
    }

    /**
     * Reads under the same prefixes that writeSettings uses; renaming one leaves settings stored
     * under the old name unread.
     */
    public void readSettings(PropertyReader reader) throws StorageException {
        localRefs.readSettings("localRefs", reader);
        remoteRefs.readSettings("remoteRefs", reader);
    }

    /**
     * Final, so every store goes through writeSettings, which subclasses extend instead.
     */
    public final void writeTo(PropertyWriter writer) throws StorageException {
        writeSettings(writer);
    }

    public final void readFrom(PropertyReader reader) throws StorageException {
        readSettings(reader);
    }
}
