package norterex;

import org.jetbrains.annotations.NotNull;

public final class FetchSettings implements Persistable {

    private MergeMode mergeType;

    public static SettingsDescriptor createMapping() {
        final SettingsBuilder root = new SettingsBuilder();
        root.register("FetchSettings", FetchSettings.class,
            new FetchSettingsFactory());
        return root;
    }

    public MergeMode getMergeType() {
        return mergeType;
    }

    /**
     * Writes nothing, so mergeType is only read and a save drops it from the file.
     */
    public void writeTo(@NotNull PropertyWriter writer) {
    }

    public void readFrom(@NotNull PropertyReader reader)
        throws StorageException {
        mergeType = PreferenceUtils.getItem(reader, "mergeType", mergeType,
            MergeMode.class);
    }
}
