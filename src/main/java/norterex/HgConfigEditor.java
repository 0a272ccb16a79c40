package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.internal.BasicSessionContext;
import org.tmatesoft.hg.internal.ConfigFile;

/**
 * Writes values into a Mercurial configuration file; each value is written at once, keeping the
 * rest of the file.
 */
public final class HgConfigEditor {
    @NotNull
    private final File file;

    HgConfigEditor(@NotNull File file) {
        this.file = file;
    }

    /**
     * Sets the key of the section; a null value removes it.
     */
    public void setValue(@NotNull String section, @NotNull String key, String value) {
        // Loads the file's current content on each call, so keys set by others since the last call
        // are kept.
        ConfigFile config = new ConfigFile(new BasicSessionContext(new NullLog()));
        config.addLocation(file);
        config.putString(section, key, value);
        try {
            config.writeTo(file);
        } catch (IOException e) {
            // Unchecked, so callers need no throws clause; the IOException stays as the cause.
            throw new IllegalStateException("Cannot write '" + file + "': " + e.getMessage(), e);
        }
    }
}
