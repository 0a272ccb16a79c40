package norterex;

/**
 * Severity of a notification; errors sort before warnings, and infos last.
 */
public enum Severity {
    /**
     * Declared in ascending severity, so putting errors first means sorting by descending ordinal.
     */
    INFO,
    WARNING,
    ERROR
}
