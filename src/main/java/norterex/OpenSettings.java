package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * How files and directories are opened: the external file tools, the directory command, and the
 * recently opened locations, of which at most limit are kept.
 */
public final class OpenSettings implements Persistable {

    private final ExternalToolRegistry fileTools = new ExternalToolRegistry();
    private DirectoryOpenSettings directoryTool = new DirectoryOpenSettings();
    /**
     * setLimit trims from the end, so the end holds the entries dropped first.
     */
    private final List recentLocations = new ArrayList();
    /**
     * Default of 20 until readFrom or setLimit changes it.
     */
    private int limit = 20;

    /**
     * Settings for a first start: the platform's default file tool and directory command.
     */
    @NotNull
    public static OpenSettings createDefault() {
        OpenSettings settings = new OpenSettings();
        settings.fileTools.addDefaultTools();
        // A plain constructor leaves tools empty; only createDefault fills them.
        settings.directoryTool.initDefaultStarter();
        return settings;
    }

    @NotNull
    public ExternalToolRegistry getFileTools() {
        return fileTools;
    }

    @NotNull
    public DirectoryOpenSettings getDirectoryTool() {
        return directoryTool;
    }

    @NotNull
    public List getRecentLocations() {
        // The list itself is returned, so additions by callers are trimmed only by the next
        // setLimit.
        return recentLocations;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Drops the oldest recent locations beyond the new limit.
     */
    public void setLimit(int limit) {
        this.limit = limit;
        // A limit of zero empties the list.
        while (recentLocations.size() > limit) {
            recentLocations.remove(recentLocations.size() - 1);
        }
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writeCollection("fileTools", fileTools.getTools());
        writer.writePersistable("directoryTool", directoryTool);
        PreferenceUtils.putFiles(writer, "recentLocations", recentLocations);
        writer.writeInt("limit", limit);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        List tools = reader.readList("fileTools", new ArrayList());
        // Tools are replaced in place because the registry is final and getFileTools hands it out.
        fileTools.getTools().clear();
        fileTools.getTools().addAll(tools);
        // A missing entry keeps the current directory tool.
        DirectoryOpenSettings storedDirectoryTool = (DirectoryOpenSettings) reader.readPersistable("directoryTool", null);
        if (storedDirectoryTool != null) {
            directoryTool = storedDirectoryTool;
        }
        // Locations are read before the limit and are not trimmed to it here.
        PreferenceUtils.loadFiles(reader, "recentLocations", recentLocations);
        limit = reader.readInt("limit", limit);
    }
}
