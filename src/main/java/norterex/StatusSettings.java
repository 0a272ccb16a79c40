package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted settings of the status view: whether special entries get their own sort order.
 */
final class StatusSettings implements Persistable {

    private final SortToggle specialSort = new SortToggle();

    /**
     * The sort mode of the special entries, backed by the persisted flag.
     */
    @NotNull
    public StatusSortMode getSortMode() {
        // Each mode is new but backed by the same toggle, so a change made through it is what
        // writeTo saves.
        return new StatusSortMode(specialSort);
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        // The key must match the one in readFrom.
        writer.writeBoolean("specialSort", specialSort.isEnabled());
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // A missing key keeps the current value, false for new instances.
        specialSort.setEnabled(reader.readBoolean("specialSort", specialSort.isEnabled()));
    }

    private static final class SortToggle extends EnabledToggleSetting {
    }
}
