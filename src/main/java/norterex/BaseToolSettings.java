package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a tool that may run an external program: the compare tool of each file pattern, kept
 * in a FileComparatorList.
 */
public abstract class BaseToolSettings extends AbstractPersistable implements DisplaySettings {
    private final FileComparatorList comparators = new FileComparatorList();

    protected BaseToolSettings() {
    }

    /**
     * Registers the types these settings store, so a binding can read them back.
     */
    protected static void registerTypes(@NotNull SettingsBuilder binding) {
        // Must be registered before settings are read back, or the comparator entries cannot be
        // restored.
        FileComparatorList.register(binding);
    }

    public FileComparatorList getComparators() {
        return this.comparators;
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        // The base properties come first. readFrom reads in the same order, so the two methods
        // must change together.
        super.writeTo(writer);
        this.comparators.writeTo(writer);
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        super.readFrom(reader);
        this.comparators.readFrom(reader);
    }
}
