package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DatabaseCleanupSettings implements Persistable, LastRepositoryOkTime {

    /**
     * Null until markNow is called or a stored date is read; readFrom keeps the current value when
     * the key is missing.
     */
    private Date lastKnownTime;

    public static SettingsDescriptor createMapping() {
        SettingsBuilder root = new SettingsBuilder();
        root.register("DatabaseCleanupSettings", DatabaseCleanupSettings.class,
            new DatabaseCleanupSettingsFactory());
        return root;
    }

    public Date getLastKnownTime() {
        return lastKnownTime;
    }

    public void markNow() {
        lastKnownTime = new Date();
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) {
        // The stored key name differs from the field name, so renaming the field must leave this
        // key as it is.
        PreferenceUtils.putDate(writer,
            "lastKnownTimeWhereRepositoryWasOK", lastKnownTime);
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader)
        throws StorageException {
        lastKnownTime = PreferenceUtils.getDate(reader,
            "lastKnownTimeWhereRepositoryWasOK", lastKnownTime);
    }
}
