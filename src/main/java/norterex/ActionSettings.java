package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings for actions. Sub-settings are created lazily, so the getters never return null, but
 * fields never accessed are written as null.
 */
public final class ActionSettings implements Persistable {
    private CommitOptions commitSettings;
    private AllowForcedPushSetting pushSettings;
    private ConflictSolverSettings conflictSolverSettings;
    private CleanupSettings cleanupSettings;
    private CompareSettings compareSettings;
    private OpenSettings openSettings;
    private boolean showGravatars;
    
    public ActionSettings() {
        this.showGravatars = true;
    }
    
    @NotNull
    public CleanupSettings getCleanupSettings() {
        if (this.cleanupSettings == null) {
            this.cleanupSettings = new CleanupSettings();
        }
        return this.cleanupSettings;
    }
    
    @NotNull
    public CommitOptions getCommitSettings() {
        if (this.commitSettings == null) {
            this.commitSettings = new CommitOptions();
        }
        return this.commitSettings;
    }
    
    @NotNull
    public AllowForcedPushSetting getPushSettings() {
        if (this.pushSettings == null) {
            this.pushSettings = new AllowForcedPushSetting();
        }
        return this.pushSettings;
    }
    
    @NotNull
    public CompareSettings getCompareSettings() {
        if (this.compareSettings == null) {
            this.compareSettings = new CompareSettings();
        }
        return this.compareSettings;
    }
    
    @NotNull
    public ConflictSolverSettings getConflictSolverSettings() {
        if (this.conflictSolverSettings == null) {
            this.conflictSolverSettings = new ConflictSolverSettings();
        }
        return this.conflictSolverSettings;
    }
    
    /**
     * Unlike the other sub-settings, open settings start from OpenSettings.createDefault and not
     * from a plain constructor.
     */
    @NotNull
    public OpenSettings getOpenSettings() {
        if (this.openSettings == null) {
            this.openSettings = OpenSettings.createDefault();
        }
        return this.openSettings;
    }
    
    public boolean isShowGravatars() {
        return this.showGravatars;
    }
    
    public void setShowGravatars(final boolean showGravatars) {
        this.showGravatars = showGravatars;
    }
    
    public void writeTo(@NotNull final PropertyWriter propertyWriter) throws StorageException {
        propertyWriter.writePersistable("cleanup", this.cleanupSettings);
        propertyWriter.writePersistable("commit", this.commitSettings);
        propertyWriter.writePersistable("push", this.pushSettings);
        propertyWriter.writePersistable("compare", this.compareSettings);
        propertyWriter.writePersistable("conflictSolver", this.conflictSolverSettings);
        propertyWriter.writePersistable("open", this.openSettings);
        propertyWriter.writeBoolean("showGravatars", this.showGravatars);
    }
    
    public void readFrom(@NotNull final PropertyReader propertyReader) throws StorageException {
        // The current values act as fallbacks when a key is absent.
        this.cleanupSettings = (CleanupSettings)propertyReader.readPersistable("cleanup", this.cleanupSettings);
        this.commitSettings = (CommitOptions)propertyReader.readPersistable("commit", this.commitSettings);
        this.pushSettings = (AllowForcedPushSetting)propertyReader.readPersistable("push", this.pushSettings);
        this.compareSettings = (CompareSettings)propertyReader.readPersistable("compare", this.compareSettings);
        this.conflictSolverSettings = (ConflictSolverSettings)propertyReader.readPersistable("conflictSolver", this.conflictSolverSettings);
        this.openSettings = (OpenSettings)propertyReader.readPersistable("open", this.openSettings);
        this.showGravatars = propertyReader.readBoolean("showGravatars", this.showGravatars);
    }
}
