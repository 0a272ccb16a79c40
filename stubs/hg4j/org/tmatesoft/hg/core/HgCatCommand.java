package org.tmatesoft.hg.core;

import java.io.File;

import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRepository;

/**
 * Stand-in for the hg4j library (not served by any registry): writes the content that a file of
 * the repository had in a changeset, with "hg cat".
 */
public final class HgCatCommand {
    private final HgRepository repository;
    private String file;
    private int revision;

    public HgCatCommand(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * The file, relative to the repository's root.
     */
    public HgCatCommand file(String path) {
        file = path;
        return this;
    }

    /**
     * The revision index of the changeset.
     */
    public HgCatCommand changeset(int revisionIndex) {
        revision = revisionIndex;
        return this;
    }

    /**
     * Writes the file's content in the changeset into the target.
     */
    public void execute(File target) {
        HgProcess.run(repository.getWorkingDir(), "cat", "-r", String.valueOf(revision), "-o", target.getAbsolutePath(), "path:" + file);
    }
}
