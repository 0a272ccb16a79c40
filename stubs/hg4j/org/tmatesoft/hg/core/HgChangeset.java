package org.tmatesoft.hg.core;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the hg4j library (not served by any registry): one changeset of a repository as
 * "hg log" reports it.
 */
public final class HgChangeset {
    private final int revision;
    private final Nodeid nodeid;
    private final int firstParentRevision;
    private final int secondParentRevision;
    private final Nodeid firstParent;
    private final Nodeid secondParent;
    private final Nodeid manifestRevision;
    private final String user;
    private final HgDate date;
    private final String branch;
    private final List<String> affectedFiles;
    private final String comment;

    HgChangeset(int revision, Nodeid nodeid, int firstParentRevision, int secondParentRevision, Nodeid firstParent, Nodeid secondParent,
                Nodeid manifestRevision, String user, HgDate date,
                String branch, List<String> affectedFiles, String comment) {
        this.revision = revision;
        this.nodeid = nodeid;
        this.firstParentRevision = firstParentRevision;
        this.secondParentRevision = secondParentRevision;
        this.firstParent = firstParent;
        this.secondParent = secondParent;
        this.manifestRevision = manifestRevision;
        this.user = user;
        this.date = date;
        this.branch = branch;
        this.affectedFiles = Collections.unmodifiableList(affectedFiles);
        this.comment = comment;
    }

    public int getRevisionIndex() {
        return revision;
    }

    public Nodeid getNodeid() {
        return nodeid;
    }

    /**
     * -1 for a root changeset.
     */
    public int getFirstParentRevision() {
        return firstParentRevision;
    }

    /**
     * -1 unless the changeset is a merge.
     */
    public int getSecondParentRevision() {
        return secondParentRevision;
    }

    /**
     * Nodeid.NULL for a root changeset.
     */
    public Nodeid getFirstParent() {
        return firstParent;
    }

    /**
     * Nodeid.NULL unless the changeset is a merge.
     */
    public Nodeid getSecondParent() {
        return secondParent;
    }

    public Nodeid getManifestRevision() {
        return manifestRevision;
    }

    public String getUser() {
        return user;
    }

    public HgDate getDate() {
        return date;
    }

    public String getBranch() {
        return branch;
    }

    /**
     * The paths, relative to the repository root, that the changeset added, changed or removed.
     */
    public List<String> getAffectedFiles() {
        return affectedFiles;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return revision + ":" + nodeid;
    }
}
