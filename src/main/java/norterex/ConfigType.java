package norterex;

/**
 * A config type.
 */
public enum ConfigType {
    /**
     * The type selects both the file class and the line class used while parsing.
     */
    GIT_IGNORE,
    GIT_ATTRIBUTES
}
