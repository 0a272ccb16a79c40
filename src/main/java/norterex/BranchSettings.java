package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Two branch names and which one is selected. Main is selected by default.
 */
final class BranchSettings implements ReviewState {
    private String main;
    private String review;
    private boolean mainIsDefault;
    
    BranchSettings() {
        this.mainIsDefault = true;
    }
    
    public String getMainValue() {
        return this.main;
    }
    
    public void setMainValue(final String main) {
        this.main = main;
    }
    
    public String getReviewValue() {
        return this.review;
    }
    
    public void setReviewValue(final String review) {
        this.review = review;
    }
    
    public boolean isMainSelected() {
        return this.mainIsDefault;
    }
    
    public void setMainSelected(final boolean mainIsDefault) {
        this.mainIsDefault = mainIsDefault;
    }

    /**
     * Keys are the given prefix plus ".main", ".review" and ".mainIsDefault". For example,
     * "gitProjectLayout.main".
     */
    public void save(@NotNull final String value, @NotNull final PropertyWriter p2) {
        p2.writeString(value + ".main", this.main);
        p2.writeString(value + ".review", this.review);
        p2.writeBoolean(value + ".mainIsDefault", this.mainIsDefault);
    }
    
    public void load(@NotNull final String value, @NotNull final PropertyReader p2) throws StorageException {
        // Missing names become null, while a missing flag keeps its current value.
        this.main = p2.readString(value + ".main", null);
        this.review = p2.readString(value + ".review", null);
        this.mainIsDefault = p2.readBoolean(value + ".mainIsDefault", this.mainIsDefault);
    }
}
