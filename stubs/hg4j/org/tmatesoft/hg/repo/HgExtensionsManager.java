package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.repo.ext.MqManager;

/**
 * Stand-in for the hg4j library (not served by any registry): the extensions of a repository
 * whose state the program reads.
 */
public final class HgExtensionsManager {
    private final HgRepository repository;

    HgExtensionsManager(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * The patch queues of the mq extension.
     */
    public MqManager getMQ() {
        return new MqManager(repository);
    }
}
