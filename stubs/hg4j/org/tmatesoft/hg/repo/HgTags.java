package org.tmatesoft.hg.repo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

/**
 * Stand-in for the hg4j library (not served by any registry): the tags of a repository, global
 * (from .hgtags) and local (from .hg/localtags), read from "hg tags" on first use.
 */
public final class HgTags {
    private final HgRepository repository;
    private Map<String, TagInfo> tags;

    HgTags(HgRepository repository) {
        this.repository = repository;
    }

    /**
     * The tags that point at a changeset now, by name; the "tip" pseudo-tag is no tag of the
     * repository and is left out.
     */
    public synchronized Map<String, TagInfo> getActiveTags() {
        if (tags == null) {
            Map<String, TagInfo> result = new LinkedHashMap<String, TagInfo>();
            String output = repository.run("tags", "--template", "{tag}\\t{node}\\t{type}\\n");
            for (String line : output.split("\n")) {
                String[] fields = line.split("\t", -1);
                if (fields.length != 3 || "tip".equals(fields[0])) {
                    continue;
                }
                result.put(fields[0], new TagInfo(fields[0], Nodeid.fromAscii(fields[1]), "local".equals(fields[2])));
            }
            tags = Collections.unmodifiableMap(result);
        }
        return tags;
    }

    /**
     * A tag: its name, the changeset it points at and whether it is local to this clone.
     */
    public static final class TagInfo {
        private final String name;
        private final Nodeid revision;
        private final boolean local;

        TagInfo(String name, Nodeid revision, boolean local) {
            this.name = name;
            this.revision = revision;
            this.local = local;
        }

        public String name() {
            return name;
        }

        public Nodeid revision() {
            return revision;
        }

        public boolean isLocal() {
            return local;
        }
    }
}
