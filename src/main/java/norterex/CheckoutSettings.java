package norterex;

import java.io.File;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * The stored working tree of a single-tree project.
 */
public final class CheckoutSettings implements Persistable {
    private WorkingTreeSet location = new WorkingTreeSet();

    @NotNull
    public WorkingTreeSet getLocation() {
        return location;
    }

    public void setLocation(@NotNull WorkingTreeSet location) {
        this.location = location;
    }

    /**
     * Writes the files under the key "location", which readFrom reads back.
     */
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        PreferenceUtils.putFiles(writer, "location", location.getFiles());
    }

    /**
     * Builds a new set and assigns it only after every file was read, so a StorageException keeps
     * the previous location. withFile's result replaces the set each time.
     */
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        WorkingTreeSet set = new WorkingTreeSet();
        for (Iterator it = PreferenceUtils.getFiles(reader, "location").iterator(); it.hasNext();) {
            set = WorkingTreeSet.withFile(set, (File) it.next());
        }
        location = set;
    }
}
