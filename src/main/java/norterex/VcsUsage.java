package norterex;

/**
 * Keeps the last-use time in milliseconds for each VCS kind; 0 means never used.
 */
public class VcsUsage implements Persistable, UsageListener, VcsRecordsSource {

    private long lastSvnUsage;
    private long lastGitUsage;
    private long lastHgUsage;

    public static SettingsDescriptor createConfig() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.addType("VcsRecords", VcsUsage.class, new VcsUsageFactory());
        return builder;
    }

    public void recordUsage(UsageEvent event) {
        long currentTimeMillis = System.currentTimeMillis();

        // Remote repository events count as SVN use and local ones as Git; any other event type
        // fails the check.
        if (event instanceof GitRepositorySnapshot) {
            if (((GitRepositorySnapshot) event).isRemote()) {
                lastSvnUsage = currentTimeMillis;
            } else {
                lastGitUsage = currentTimeMillis;
            }
        } else if (event instanceof LocalUsage) {
            lastHgUsage = currentTimeMillis;
        } else {
            throw new CheckFailedException();
        }
    }

    public long getLastSvnUsage() {
        return lastSvnUsage;
    }

    public long getLastGitUsage() {
        return lastGitUsage;
    }

    public long getLastHgUsage() {
        return lastHgUsage;
    }

    public void writeTo(PropertyWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writeLong("lastGitUsage", lastGitUsage);
        writer.writeLong("lastSvnUsage", lastSvnUsage);
        writer.writeLong("lastHgUsage", lastHgUsage);
    }

    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Missing keys keep the current value, so an older file leaves unset times at 0.
        lastGitUsage = reader.readLong("lastGitUsage", lastGitUsage);
        lastSvnUsage = reader.readLong("lastSvnUsage", lastSvnUsage);
        lastHgUsage = reader.readLong("lastHgUsage", lastHgUsage);
    }
}
