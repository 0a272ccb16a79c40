package norterex;

import org.tmatesoft.hg.util.LogFacility;

/**
 * A log of the Mercurial library that drops every message: reading the user's configuration files
 * is not worth logging.
 */
public final class NullLog implements LogFacility {

    /**
     * Both levels report disabled, and each dump below discards its input.
     */
    public boolean isDebug() {
        return false;
    }

    public boolean isInfo() {
        return false;
    }

    /**
     * The message is never formatted.
     */
    public void dump(Class<?> source, LogFacility.Severity severity, String format, Object... args) {
    }

    public void dump(Class<?> source, LogFacility.Severity severity, Throwable cause, String message) {
    }
}
