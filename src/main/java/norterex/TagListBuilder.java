package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the groups of the branch list that remote-tracking branches are shown in: one for each
 * remote that has such branches, ordered by name.
 */
final class TagListBuilder {
    private TagListBuilder() {
    }

    @NotNull
    public static List build(@NotNull CommitRefs refs) {
        // A TreeSet drops repeated remote names and orders the groups by name.
        Set<String> names = new TreeSet<String>();
        for (GitRef entry : refs.getEntries()) {
            String remote = entry.getName().getRemoteName();
            if (remote != null) {
                names.add(remote);
            }
        }
        List groups = new ArrayList(names.size());
        for (final String name : names) {
            // A group of a configured remote stands for its configuration, which the remote actions use.
            RefValue config = null;
            // Searched for each name without a break, so if several configurations share a name
            // the last one is used.
            for (Object remote : refs.getRemotes()) {
                if (((RemoteConfig) remote).getName().equals(name)) {
                    config = (RemoteConfig) remote;
                }
            }
            // A remote that has branches but no configuration gets a plain group that carries only
            // its name.
            groups.add(config != null ? config : new RefValue() {
                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    return name;
                }
            });
        }
        return groups;
    }
}
