package org.tmatesoft.hg.core;

import org.tmatesoft.hg.util.Outcome;
import org.tmatesoft.hg.util.Path;

/**
 * Stand-in for the hg4j library (not served by any registry): receives the statuses an
 * HgStatusCommand finds, and the files it could not tell the status of.
 */
public interface HgStatusHandler {
    void status(HgStatus status);

    void error(Path file, Outcome outcome);
}
