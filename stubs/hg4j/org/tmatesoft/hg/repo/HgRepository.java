package org.tmatesoft.hg.repo;

import java.io.File;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Pair;

/**
 * Stand-in for the hg4j library (not served by any registry): a Mercurial repository at a working
 * directory, read through the hg command-line client. The changelog, branches and tags are read
 * once per instance; a new instance reads the repository again.
 */
public final class HgRepository {
    private final File workingDir;
    private HgChangelog changelog;
    private HgBranches branches;
    private HgTags tags;
    private HgMergeState mergeState;

    public HgRepository(File workingDir) {
        if (!new File(workingDir, ".hg").isDirectory()) {
            throw new HgInvalidFileException("No Mercurial repository", null, workingDir);
        }
        this.workingDir = workingDir;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public synchronized HgChangelog getChangelog() {
        if (changelog == null) {
            changelog = new HgChangelog(this);
        }
        return changelog;
    }

    public synchronized HgBranches getBranches() {
        if (branches == null) {
            branches = new HgBranches(this);
        }
        return branches;
    }

    public synchronized HgTags getTags() {
        if (tags == null) {
            tags = new HgTags(this);
        }
        return tags;
    }

    public synchronized HgMergeState getMergeState() {
        if (mergeState == null) {
            mergeState = new HgMergeState(this);
        }
        return mergeState;
    }

    public HgExtensionsManager getExtensions() {
        return new HgExtensionsManager(this);
    }

    /**
     * The named branch the next commit goes to.
     */
    public String getWorkingCopyBranchName() {
        return run("branch").trim();
    }

    /**
     * The first and second parent of the working copy; Nodeid.NULL stands for a missing parent.
     */
    public Pair<Nodeid, Nodeid> getWorkingCopyParents() {
        String[] lines = run("parents", "--template", "{node}\\n").trim().split("\n");
        Nodeid first = lines.length > 0 && lines[0].length() == 40 ? Nodeid.fromAscii(lines[0]) : Nodeid.NULL;
        Nodeid second = lines.length > 1 && lines[1].length() == 40 ? Nodeid.fromAscii(lines[1]) : Nodeid.NULL;
        return new Pair<Nodeid, Nodeid>(first, second);
    }

    /**
     * Runs hg in the working directory; used by the other classes of the stand-in.
     */
    String run(String... args) {
        return HgProcess.run(workingDir, args);
    }

    @Override
    public String toString() {
        return "HgRepository[" + workingDir + "]";
    }
}
