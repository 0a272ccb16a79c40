package norterex;

import org.tmatesoft.svn.core.SVNProperty;

/**
 * Classifies svn property names.
 */
public final class PropertyNames {

    private PropertyNames() {
    }

    /**
     * Only regular properties are logged; the entry and working-copy properties that the server
     * sends along with every change (svn:entry:*, svn:wc:*) are bookkeeping.
     */
    public static boolean isLoggable(String name) {
        // Null names are not loggable. Only regular property names pass.
        return name != null && SVNProperty.isRegularProperty(name);
    }
}
