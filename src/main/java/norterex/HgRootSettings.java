package norterex;

/**
 * Per-root settings grouping log, pull, push, merge and commit settings; each part is created on
 * first access.
 */
public final class HgRootSettings implements Persistable {
    /**
     * Every nested type written by writeTo must be included here so it can be recreated when
     * reading.
     */
    public static SettingsDescriptor describe() {
        SettingsBuilder b = new SettingsBuilder();
        b.define("HgRootSettings", HgRootSettings.class, new HgRootSettingsFactory());
        b.include(HgLogSettings.describe());
        b.include(HgPullSettings.describe());
        b.include(HgPushSettings.describe());
        b.include(HgMergeSettings.describe());
        b.include(HgCommitSettings.createDescriptor());
        if (b == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return b;
        }
    }

    private HgLogSettings logSettings;
    private HgPullSettings pullSettings;
    private HgPushSettings pushSettings;
    private HgMergeSettings mergeSettings;
    private HgCommitSettings commitSettings;

    public HgRootSettings() {
    }

    public LogViewSettings getLogSettings() {
        if (this.logSettings == null) {
            this.logSettings = new HgLogSettings();
        }

        if (this.logSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.logSettings;
        }
    }

    /**
     * Shares the root settings owned by the log settings, so both getters see the same object.
     */
    public RootSettings getRootSettings() {
        if (this.logSettings == null) {
            this.logSettings = new HgLogSettings();
        }

        RootSettings rc = this.logSettings.getRootSettings();
        if (rc == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return rc;
        }
    }

    public HgPullSettings getPullSettings() {
        if (this.pullSettings == null) {
            this.pullSettings = new HgPullSettings();
        }

        if (this.pullSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.pullSettings;
        }
    }

    public HgPushSettings getPushSettings() {
        if (this.pushSettings == null) {
            this.pushSettings = new HgPushSettings();
        }

        if (this.pushSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.pushSettings;
        }
    }

    /**
     * Unlike the other getters this one has no null return check, but it still never returns null.
     */
    public HgMergeSettings getMergeSettings() {
        if (this.mergeSettings == null) {
            this.mergeSettings = new HgMergeSettings();
        }

        return this.mergeSettings;
    }

    /**
     * The options of the root's log view, which its log settings hold.
     */
    public RepositoryOptions getOptions() {
        return (HgLogSettings)this.getLogSettings();
    }

    /**
     * Labels the root in the repository tree by the alias its root settings keep.
     */
    public RepositoryDecorator getDecorator() {
        return this.getRootSettings();
    }

    /**
     * The log settings, which are the settings of the root's view.
     */
    public ViewSettings getViewSettings() {
        return (HgLogSettings)this.getLogSettings();
    }

    public CommitSettings getCommitSettings() {
        if (this.commitSettings == null) {
            this.commitSettings = new HgCommitSettings();
        }

        if (this.commitSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.commitSettings;
        }
    }

    /**
     * Keys are short names, so renaming them drops previously stored values on the next load.
     */
    public void writeTo(PropertyWriter w) throws StorageException {
        if (w == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            w.writePersistable("log", this.logSettings);
            w.writePersistable("pull", this.pullSettings);
            w.writePersistable("push", this.pushSettings);
            w.writePersistable("merge", this.mergeSettings);
            w.writePersistable("commit", this.commitSettings);
        }
    }

    /**
     * A part whose key is absent keeps its current value.
     */
    public void readFrom(PropertyReader r) throws StorageException {
        if (r == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.logSettings = (HgLogSettings)r.readPersistable("log", this.logSettings);
            this.pullSettings = (HgPullSettings)r.readPersistable("pull", this.pullSettings);
            this.pushSettings = (HgPushSettings)r.readPersistable("push", this.pushSettings);
            this.mergeSettings = (HgMergeSettings)r.readPersistable("merge", this.mergeSettings);
            this.commitSettings = (HgCommitSettings)r.readPersistable("commit", this.commitSettings);
        }
    }
}
