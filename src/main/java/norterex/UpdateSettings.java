package norterex;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * Settings related to the automatic update check.
 */
public final class UpdateSettings implements Persistable {
    private boolean enabled = true;
    /**
     * Release date of the last major version seen, not a version name; it lets automatic checks
     * offer each major only once.
     */
    private Date knownLatestMajorVersion;
    /**
     * Release date of the newest info already reported; infos dated on or before it are not shown
     * again.
     */
    private Date knownLatestInfo;
    private Date lastCheckTime;
    private UpdateInterval checkInterval = UpdateInterval.WEEKLY;

    public static SettingsDescriptor createSettingsSpec() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.add("UpdateAutoCheckSettings", UpdateSettings.class, new UpdateSettingsFactory());
        return builder;
    }

    /**
     * @return Flag if auto update check is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled Flag if auto update check is enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public Date getKnownLatestMajorVersion() {
        return knownLatestMajorVersion;
    }

    public void setKnownLatestMajorVersion(@Nullable Date latestVersion) {
        this.knownLatestMajorVersion = latestVersion;
    }

    @Nullable
    public Date getKnownLatestInfo() {
        return knownLatestInfo;
    }

    public void setKnownLatestInfo(@Nullable Date latestInfo) {
        this.knownLatestInfo = latestInfo;
    }

    /**
     * @return The time of the last update check or <code>null</code> if no check has been done yet.
     */
    @Nullable
    public Date getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * @param lastCheckTime The time of the last update check.
     */
    public void setLastCheckTime(Date lastCheckTime) {
        if (lastCheckTime == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.lastCheckTime = lastCheckTime;
    }

    /**
     * @return The interval in which to automatically check for updates.
     */
    public UpdateInterval getCheckInterval() {
        // Settings read from older storage may lack an interval, so WEEKLY is filled in lazily.
        if (checkInterval == null)
            checkInterval = UpdateInterval.WEEKLY;
        UpdateInterval updateInterval = checkInterval;
        if (updateInterval == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return updateInterval;
    }

    public void setCheckInterval(UpdateInterval interval) {
        if (interval == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        checkInterval = interval;
    }

    public void writeTo(PropertyWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writeBoolean("enabled", enabled);
        PreferenceUtils.putDate(writer, "knownLatestMajorVersion", knownLatestMajorVersion);
        PreferenceUtils.putDate(writer, "knownLatestInfo", knownLatestInfo);
        PreferenceUtils.putDate(writer, "lastCheckTime", lastCheckTime);
        PreferenceUtils.putItem(writer, "checkInterval", checkInterval);
    }

    /**
     * Each stored value falls back to the current field value when it is absent, so defaults
     * survive a partial read.
     */
    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        enabled = reader.readBoolean("enabled", enabled);
        knownLatestMajorVersion = PreferenceUtils.getDate(reader, "knownLatestMajorVersion", knownLatestMajorVersion);
        knownLatestInfo = PreferenceUtils.getDate(reader, "knownLatestInfo", knownLatestInfo);
        lastCheckTime = PreferenceUtils.getDate(reader, "lastCheckTime", lastCheckTime);
        checkInterval = (UpdateInterval) PreferenceUtils.findItem(
            reader, "checkInterval", checkInterval, UpdateInterval.getAll());
    }
}
