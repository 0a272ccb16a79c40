package org.tmatesoft.hg.util;

/**
 * Stand-in for the hg4j library (not served by any registry): where the library's messages go.
 */
public interface LogFacility {
    enum Severity {
        Debug, Info, Warn, Error
    }

    boolean isDebug();

    boolean isInfo();

    void dump(Class<?> source, Severity severity, String format, Object... args);

    void dump(Class<?> source, Severity severity, Throwable cause, String message);
}
