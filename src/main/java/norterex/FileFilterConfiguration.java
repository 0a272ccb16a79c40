package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name filter of a project window's file table: the pattern typed into the filter field, kept
 * with the window layout so the table opens filtered as it was left.
 */
public final class FileFilterConfiguration implements Persistable {

    private String pattern;

    public static SettingsDescriptor descriptor() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("FileFilterConfiguration", FileFilterConfiguration.class, FileFilterConfiguration::new);
        return builder;
    }

    /**
     * The filter pattern, or null when the table is not filtered.
     */
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        // An empty field is stored as null, so clearing the field leaves the table unfiltered.
        this.pattern = StringUtil.emptyToNull(pattern);
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writeString("pattern", pattern);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // The current pattern is the default, so a layout without this key keeps it.
        pattern = reader.readString("pattern", pattern);
    }
}
