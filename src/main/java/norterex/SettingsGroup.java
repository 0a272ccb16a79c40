package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * One group of refs a log root shows, such as the local or the remote branches: the names of the
 * refs selected in it.
 */
public final class SettingsGroup {
    private final Set names = new LinkedHashSet();

    @NotNull
    public Set getNames() {
        // A read-only view, so names change only through setNames.
        return Collections.unmodifiableSet(names);
    }

    public void setNames(@NotNull Set names) {
        // Must not be given this group's own getNames view: clearing first would leave the group
        // empty.
        this.names.clear();
        this.names.addAll(names);
    }

    public boolean isSelected(@NotNull String name) {
        return names.contains(name);
    }

    /**
     * The names are written as one tab-separated string; ref names hold no tabs.
     */
    void writeSettings(@NotNull String prefix, @NotNull PropertyWriter writer) {
        // For example, the names main and dev are written as "main\tdev".
        StringBuilder joined = new StringBuilder();
        for (Object name : names) {
            if (joined.length() > 0) {
                joined.append('\t');
            }
            joined.append(name);
        }
        writer.writeString(prefix + ".names", joined.toString());
    }

    void readSettings(@NotNull String prefix, @NotNull PropertyReader reader) throws StorageException {
        // A missing key keeps the current names, while an empty stored string clears them.
        String joined = reader.readString(prefix + ".names", null);
        if (joined != null) {
            names.clear();
            for (String name : joined.split("\t")) {
                // Empty pieces from doubled or leading tabs are dropped, so "a\t\tb" reads back as
                // a and b.
                if (name.length() > 0) {
                    names.add(name);
                }
            }
        }
    }
}
