package org.tmatesoft.hg.internal;

import java.io.File;

/**
 * Stand-in for the hg4j library (not served by any registry): where Mercurial keeps the files of
 * its configuration.
 */
public final class Internals {
    private Internals() {
    }

    /**
     * The user's own configuration file, the one "hg config --edit" opens: %USERPROFILE%\mercurial.ini
     * on Windows, ~/.hgrc elsewhere; the user.home property gives the home directory.
     */
    public static File getUserConfigurationFileToWrite(BasicSessionContext context) {
        String home = String.valueOf(context.getConfigurationProperty("user.home", System.getProperty("user.home")));
        boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
        return new File(home, windows ? "mercurial.ini" : ".hgrc");
    }
}
