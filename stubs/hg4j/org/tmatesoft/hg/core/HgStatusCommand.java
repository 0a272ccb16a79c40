package org.tmatesoft.hg.core;

import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.Outcome;
import org.tmatesoft.hg.util.Path;

/**
 * Stand-in for the hg4j library (not served by any registry): the status of the working copy's
 * files against its first parent, from "hg status".
 */
public final class HgStatusCommand {
    private final HgRepository repository;
    private String kinds = "";
    private int baseRevision = -1;

    public HgStatusCommand(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * Reports the files that are modified, added, removed, missing or unknown.
     */
    public HgStatusCommand defaults() {
        kinds = "-mardu";
        return this;
    }

    /**
     * Compares the working copy with the changeset of the revision index instead of its parent.
     */
    public HgStatusCommand base(int revision) {
        baseRevision = revision;
        return this;
    }

    /**
     * Hands each file's status to the handler; when hg cannot tell the statuses, the handler
     * hears of the root with the failure.
     */
    public void execute(HgStatusHandler handler) {
        String output;
        try {
            String[] base = baseRevision >= 0 ? new String[] {"--rev", String.valueOf(baseRevision)} : new String[0];
            output = kinds.length() > 0 ? HgProcess.run(repository.getWorkingDir(), concat(new String[] {"status", kinds, "-0"}, base))
                                        : HgProcess.run(repository.getWorkingDir(), concat(new String[] {"status", "-0"}, base));
        } catch (HgRuntimeException e) {
            handler.error(Path.create(""), new Outcome(Outcome.Kind.Failure, e.getMessage()));
            return;
        }
        // Each entry is "X path" ended by NUL, X being the status letter.
        for (String entry : output.split("\u0000")) {
            if (entry.length() < 3) {
                continue;
            }
            HgStatus.Kind kind = toKind(entry.charAt(0));
            if (kind != null) {
                handler.status(new HgStatus(kind, Path.create(entry.substring(2))));
            }
        }
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private static HgStatus.Kind toKind(char code) {
        switch (code) {
            case 'M':
                return HgStatus.Kind.Modified;
            case 'A':
                return HgStatus.Kind.Added;
            case 'R':
                return HgStatus.Kind.Removed;
            case '!':
                return HgStatus.Kind.Missing;
            case '?':
                return HgStatus.Kind.Unknown;
            case 'C':
                return HgStatus.Kind.Clean;
            case 'I':
                return HgStatus.Kind.Ignored;
            default:
                return null;
        }
    }
}
