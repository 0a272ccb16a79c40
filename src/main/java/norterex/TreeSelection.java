package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files checked or selected in a file tree when the selection was taken; later changes of the
 * tree do not change it.
 */
public final class TreeSelection {
    @NotNull
    private final List files;

    public TreeSelection(@NotNull Collection files) {
        // Copied and wrapped, so later changes to the caller's collection reach neither this list
        // nor its readers.
        this.files = Collections.unmodifiableList(new ArrayList(files));
    }

    /**
     * The selected files, in tree order.
     */
    @NotNull
    public List getFiles() {
        return files;
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }
}
