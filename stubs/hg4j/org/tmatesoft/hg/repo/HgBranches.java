package org.tmatesoft.hg.repo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tmatesoft.hg.core.Nodeid;

/**
 * Stand-in for the hg4j library (not served by any registry): the named branches of a repository
 * with their heads, read from "hg heads --closed" on first use.
 */
public final class HgBranches {
    private final HgRepository repository;
    private Map<String, BranchInfo> branches;

    HgBranches(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * Has Mercurial bring its cache of branch heads up to date, so later commands start faster.
     */
    public void writeCache() throws IOException {
        repository.run("debugupdatecaches");
    }

    public List<BranchInfo> getAllBranches() {
        return new ArrayList<BranchInfo>(load().values());
    }

    /**
     * The branch of that name, or null when the repository has none.
     */
    public BranchInfo getBranch(String name) {
        return load().get(name);
    }

    private synchronized Map<String, BranchInfo> load() {
        if (branches != null) {
            return branches;
        }
        Map<String, BranchInfo> result = new LinkedHashMap<String, BranchInfo>();
        // Tab-separated: node, "1" for a head that closes its branch, branch name.
        String output = repository.run("heads", "--closed", "--template", "{node}\\t{if(extras.close, '1', '0')}\\t{branch}\\n");
        for (String line : output.split("\n")) {
            String[] fields = line.split("\t", 3);
            if (fields.length != 3) {
                continue;
            }
            BranchInfo info = result.get(fields[2]);
            if (info == null) {
                info = new BranchInfo(fields[2]);
                result.put(fields[2], info);
            }
            Nodeid head = Nodeid.fromAscii(fields[0]);
            info.heads.add(head);
            if ("1".equals(fields[1])) {
                info.closedHeads.add(head);
            }
        }
        branches = result;
        return result;
    }

    /**
     * A named branch and its heads, newest first.
     */
    public static final class BranchInfo {
        private final String name;
        private final List<Nodeid> heads = new ArrayList<Nodeid>();
        private final Set<Nodeid> closedHeads = new HashSet<Nodeid>();

        BranchInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<Nodeid> getHeads() {
            return Collections.unmodifiableList(heads);
        }

        /**
         * Whether the head is a commit that closed the branch.
         */
        public boolean isClosed(Nodeid head) {
            return closedHeads.contains(head);
        }

        @Override
        public String toString() {
            return name + heads;
        }
    }
}
