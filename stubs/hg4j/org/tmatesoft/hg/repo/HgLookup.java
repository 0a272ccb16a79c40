package org.tmatesoft.hg.repo;

import java.io.File;

import org.tmatesoft.hg.internal.HgProcess;

/**
 * Stand-in for the hg4j library (not served by any registry): finds the Mercurial repository that
 * holds a directory.
 */
public final class HgLookup {
    /**
     * The repository whose working copy holds the directory, as "hg root" finds it.
     */
    public HgRepository detect(File location) {
        File directory = location.isDirectory() ? location : location.getAbsoluteFile().getParentFile();
        return new HgRepository(new File(HgProcess.run(directory, "root").trim()));
    }
}
