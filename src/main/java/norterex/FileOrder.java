package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The order the user gave the working trees of a project by dragging them, stored with the
 * project's settings.
 */
public final class FileOrder implements Persistable {

    private final List<File> order = new ArrayList<File>();

    public static SettingsDescriptor descriptor() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("FileOrder", FileOrder.class, FileOrder::new);
        return builder;
    }

    /**
     * The files in their order, read-only.
     */
    @NotNull
    public List<File> getOrder() {
        // A live read-only view; a later setOrder or readFrom changes what it shows.
        return Collections.unmodifiableList(order);
    }

    public void setOrder(@NotNull List<File> files) {
        // The given files are copied in, so later changes to the caller's list do not affect the
        // stored order.
        order.clear();
        order.addAll(files);
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        PreferenceUtils.putFiles(writer, "files", order);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // Clearing first makes a read replace the current order instead of appending to it.
        order.clear();
        order.addAll(PreferenceUtils.getFiles(reader, "files"));
    }
}
