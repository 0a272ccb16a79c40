package norterex;

import java.security.PrivilegedAction;

/**
 * Reads java.library.path inside a privileged action.
 */
final class LibraryPathAction implements PrivilegedAction {
    public String getLibraryPath() {
        return SystemProperties.getSystemProperty("java.library.path");
    }

    public Object run() {
        return this.getLibraryPath();
    }
}
