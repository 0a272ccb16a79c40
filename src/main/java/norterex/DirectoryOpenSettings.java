package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted command used to open a directory, with per-platform defaults.
 */
public final class DirectoryOpenSettings implements Persistable {

    public static SettingsDescriptor createSettingsInfo() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("DirectoryCommand", DirectoryOpenSettings.class, new DirectoryOpenSettingsFactory());
        return builder;
    }

    public static final NamedValue directoryPathOption = new NamedValue("directoryPath", "Directory Path");

    private FileStarter fileStarter;

    public FileStarter getFileStarter() {
        if (this.fileStarter == null) {
            this.fileStarter = new FileStarter();
        }
        return this.fileStarter;
    }

    public void openDirectory(final File path, final ProcessListener listener, final Context context) {
        // Passes the path as the start directory only when it is a directory, otherwise null.
        File startDir = path.isDirectory() ? path : null;
        new DirectoryOpenTask(getFileStarter(), buildParameters(path), "Opening Directory", startDir, listener, context).launch();
    }

    public void initDefaultStarter() {
        // Resets to defaults when nothing is configured, the program is null, or the Windows
        // explorer setup matches the "/e," form exactly; other custom programs are kept.
        if (this.fileStarter == null || this.fileStarter.getProgram() == null || (Platform.isWindows() && Equality.areEqual(this.fileStarter.getProgram(), "explorer.exe") && Equality.areEqual(this.fileStarter.getArguments(), "/e," + directoryPathOption.getEncodedName()))) {
            this.fileStarter = new FileStarter();

            if (Platform.isWindows()) {
                this.fileStarter.setProgram("explorer.exe");
                // Writes "/e, " with a space, which differs from the "/e," form the reset check
                // above compares against.
                this.fileStarter.setParameters("/e, " + directoryPathOption.getEncodedName());
            } else if (Platform.isMac()) {
                this.fileStarter.setProgram("/usr/bin/open");
                this.fileStarter.setParameters(directoryPathOption.getEncodedName());
            } else if (Platform.isLinux()) {
                String program = "/usr/bin/gnome-terminal";
                // On Linux a program is set only if this file exists; otherwise the starter is
                // left empty.
                if ((new File("/usr/bin/gnome-terminal")).isFile()) {
                    this.fileStarter.setProgram("/usr/bin/gnome-terminal");
                    this.fileStarter.setParameters("--working-directory " + directoryPathOption.getEncodedName());
                }
            }
        }
    }

    private Map buildParameters(final File directoryPath) {
        Map<String, String> parameters = new HashMap<>();
        directoryPathOption.putInto(directoryPath.getAbsolutePath(), parameters);
        return parameters;
    }

    public void writeTo(@NotNull final PropertyWriter writer) throws StorageException {
        writer.writePersistable("fileStarter", getFileStarter());
    }

    public void readFrom(@NotNull final PropertyReader reader) throws StorageException {
        // May store null when absent; getFileStarter recreates an empty starter on next access.
        this.fileStarter = (FileStarter) reader.readPersistable("fileStarter", null);
    }
}
