package norterex;

/**
 * Immutable. equals, hashCode and toString cover all six fields and must be kept in step.
 */
public class SvnPropertyOptions {
    private final boolean processExternals;
    private final boolean processIgnores;
    private final boolean processEols;
    private final boolean processTags;
    private final boolean processOtherProperties;
    private final int gitSvnAttributesThreshold;

    /**
     * Everything off with threshold 32; the five-argument constructor takes its threshold from
     * here.
     */
    public static final SvnPropertyOptions DEFAULT = new SvnPropertyOptions(false, false, false, false, false, 32);


    public SvnPropertyOptions(boolean processExternals, boolean processIgnores, boolean processEols,
                         boolean processTags, boolean processOtherProperties) {
        // DEFAULT must keep using the six-argument constructor. Calling this one while DEFAULT is
        // still null would throw NullPointerException during class initialization.
        this(processExternals, processIgnores, processEols, processTags, processOtherProperties, DEFAULT.getGitSvnAttributesThreshold());
    }

    public SvnPropertyOptions(boolean processExternals, boolean processIgnores, boolean processEols,
                         boolean processTags, boolean processOtherProperties, int gitSvnAttributesThreshold) {
        this.processExternals = processExternals;
        this.processIgnores = processIgnores;
        this.processEols = processEols;
        this.processTags = processTags;
        this.processOtherProperties = processOtherProperties;
        this.gitSvnAttributesThreshold = gitSvnAttributesThreshold;
    }

    public boolean equals(/*@Nullable*/ Object rhs) {
        if (this == rhs) return true;
        // getClass is compared rather than instanceof, so an instance of a subclass never equals
        // an instance of this class.
        if (rhs == null || getClass() != rhs.getClass()) return false;

        SvnPropertyOptions that2 = (SvnPropertyOptions) rhs;

        if (processEols != that2.processEols) return false;
        if (processExternals != that2.processExternals) return false;
        if (processIgnores != that2.processIgnores) return false;
        if (processTags != that2.processTags) return false;
        if (processOtherProperties != that2.processOtherProperties) return false;
        if (gitSvnAttributesThreshold != that2.gitSvnAttributesThreshold) return false;

        return true;
    }

    /**
     * Example: all flags false and threshold 32 hash to 32.
     */
    public int hashCode() {
        int result;
        // With only processExternals true and threshold 32, the result is 31^5 + 32 = 28629183.
        result = (processExternals ? 1 : 0);
        result = 31 * result + (processIgnores ? 1 : 0);
        result = 31 * result + (processEols ? 1 : 0);
        result = 31 * result + (processTags ? 1 : 0);
        result = 31 * result + (processOtherProperties ? 1 : 0);
        result = 31 * result + gitSvnAttributesThreshold;
        return result;
    }

    public /*@NotNull*/ String toString() {
        return "[init parameters: " + "processExternals=" + processExternals + "; processIgnores=" + processIgnores + "; processEols=" + processEols + "; processTags=" + processTags + ";" +
                "processOtherProperties=" + processOtherProperties + ";" +
                "gitSvnAttributesThreshold=" + gitSvnAttributesThreshold + "]";
    }

    public boolean isProcessExternals() {
        return processExternals;
    }

    public boolean isProcessIgnores() {
        return processIgnores;
    }

    public boolean isProcessEols() {
        return processEols;
    }

    public boolean isProcessTags() {
        return processTags;
    }

    public boolean isProcessOtherProperties() {
        return processOtherProperties;
    }

    public int getGitSvnAttributesThreshold() {
        return gitSvnAttributesThreshold;
    }

    /**
     * The threshold plays no part here.
     */
    public boolean isNothingProcessed() {
        return !isProcessEols() && !isProcessExternals() && !isProcessIgnores() && !isProcessTags() && !isProcessOtherProperties();
    }

    /**
     * Whether svn:ignore is kept in .gitignore files.
     */
    public boolean usesGitIgnore() {
        return processIgnores;
    }

    /**
     * Whether line endings (svn:eol-style, svn:mime-type) are kept in .gitattributes files.
     */
    public boolean usesGitAttributes() {
        return processEols;
    }

    /**
     * Whether other Subversion properties are kept as attributes in .gitattributes files.
     */
    public boolean usesSvnProperties() {
        return processOtherProperties;
    }

    /**
     * Whether line-ending properties are converted, so Git's own line-ending settings do not apply.
     */
    public boolean convertsProperties() {
        // This reads the same flag as usesGitAttributes, so the two always agree.
        return processEols;
    }

    /**
     * Whether every kind of Subversion property is converted: externals, ignores, line endings and
     * the other properties, so nothing is lost in a merge.
     */
    public boolean convertsAllProperties() {
        // processTags is not required here, so it may be off while this returns true.
        return processExternals && processIgnores && processEols && processOtherProperties;
    }

    /**
     * The longest property value that is stored as an attribute.
     */
    public int getMaxLength() {
        // This is the same value as getGitSvnAttributesThreshold. No range is checked, so zero or
        // a negative threshold is taken as given.
        return gitSvnAttributesThreshold;
    }
}
