package org.tmatesoft.hg.repo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

/**
 * Stand-in for the hg4j library (not served by any registry): the index of a repository's
 * changesets by revision number, with their ids and parents. It is read from "hg log" on first
 * use, hidden changesets included so that revision numbers match the repository's.
 */
public final class HgChangelog {
    private final HgRepository repository;
    private List<Nodeid> nodes;
    private List<int[]> parentRevisions;
    private Map<Nodeid, Integer> indexes;

    HgChangelog(HgRepository repository) {
        this.repository = repository;
    }

    public int getRevisionCount() {
        load();
        return nodes.size();
    }

    /**
     * The revision number of the tip, -1 for an empty repository.
     */
    public int getLastRevision() {
        return getRevisionCount() - 1;
    }

    public Nodeid getRevision(int revision) {
        load();
        if (revision < 0 || revision >= nodes.size()) {
            throw new HgRuntimeException("Revision " + revision + " not found in " + repository);
        }
        return nodes.get(revision);
    }

    public boolean isKnown(Nodeid nodeid) {
        load();
        return indexes.containsKey(nodeid);
    }

    public int getRevisionIndex(Nodeid nodeid) {
        load();
        Integer index = indexes.get(nodeid);
        if (index == null) {
            throw new HgRuntimeException("Changeset " + nodeid + " not found in " + repository);
        }
        return index.intValue();
    }

    /**
     * Stores the revision numbers of the parents (-1 for none) and, where arrays are given, the
     * 20-byte ids of the parents (all zero for none).
     */
    public void parents(int revision, int[] parentRevisions, byte[] parent1, byte[] parent2) {
        getRevision(revision);
        int[] parents = this.parentRevisions.get(revision);
        parentRevisions[0] = parents[0];
        parentRevisions[1] = parents[1];
        copyId(parents[0], parent1);
        copyId(parents[1], parent2);
    }

    private void copyId(int revision, byte[] target) {
        if (target == null) {
            return;
        }
        Nodeid nodeid = revision < 0 ? Nodeid.NULL : nodes.get(revision);
        String hex = nodeid.toString();
        for (int i = 0; i < 20 && i < target.length; i++) {
            target[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    private synchronized void load() {
        if (nodes != null) {
            return;
        }
        List<Nodeid> nodes = new ArrayList<Nodeid>();
        List<int[]> parentRevisions = new ArrayList<int[]>();
        Map<Nodeid, Integer> indexes = new HashMap<Nodeid, Integer>();
        String output = repository.run("log", "--hidden", "-r", "all()", "--template", "{rev} {node} {p1rev} {p2rev}\\n");
        for (String line : output.split("\n")) {
            String[] fields = line.trim().split(" ");
            if (fields.length != 4) {
                continue;
            }
            int revision = Integer.parseInt(fields[0]);
            // Revisions come in ascending order; a gap would shift every later number.
            if (revision != nodes.size()) {
                throw new HgInvalidControlFileException("Unexpected revision " + revision + " in the changelog", null, repository.getWorkingDir());
            }
            Nodeid nodeid = Nodeid.fromAscii(fields[1]);
            nodes.add(nodeid);
            parentRevisions.add(new int[] {Integer.parseInt(fields[2]), Integer.parseInt(fields[3])});
            indexes.put(nodeid, Integer.valueOf(revision));
        }
        this.parentRevisions = parentRevisions;
        this.indexes = indexes;
        this.nodes = nodes;
    }
}
