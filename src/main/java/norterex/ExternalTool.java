package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted rule of the external tools: a file pattern and the program that opens matching files,
 * or the system's default program. Predefined tools are the ones the registry adds by itself.
 */
public class ExternalTool implements Persistable {
	/**
	 * A new tool matches every file.
	 */
	private String filePattern = "*";
	private boolean useSystemDefault;
	private boolean predefined;
	private ToolLauncher launcher;

	public ExternalTool() {
	}

	public String getFilePattern() {
		return this.filePattern;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public boolean isUseSystemDefault() {
		return this.useSystemDefault;
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}

	public boolean isPredefined() {
		return this.predefined;
	}

	public void setPredefined(boolean predefined) {
		this.predefined = predefined;
	}

	/**
	 * Created lazily, so this never returns null.
	 */
	@NotNull
	public ToolLauncher getLauncher() {
		if (this.launcher == null) {
			this.launcher = new ToolLauncher();
		}
		return this.launcher;
	}

	/**
	 * The program run for a matching file; null for a tool that uses the system default.
	 */
	public String getCommand() {
		return this.useSystemDefault ? null : getLauncher().getCommand();
	}

	/**
	 * Only the pattern is case-normalized here; the registry normalizes the file name before
	 * calling.
	 */
	public boolean matches(String fileName) {
		return new GlobListMatcher(StringUtils.normalizeCase(this.filePattern), ',').matches2(fileName);
	}

	/**
	 * Opens the file: with the system's default program, or with the tool's command, whose
	 * arguments have ${filePath} replaced by the file's absolute path.
	 */
	@NotNull
	public Launcher createLauncher(@NotNull File file, @NotNull ProcessListener console, @NotNull Context context) {
		// Launched as a file type with the same command is, in the system's default encoding.
		FileType2 type = new FileType2();
		type.setSystemOpenOrEdit(this.useSystemDefault);
		if (!this.useSystemDefault) {
			type.getOrCreateFileStarter().setCommand(getLauncher().getCommand());
			type.getOrCreateFileStarter().setParameters(getLauncher().getArguments());
		}
		return type.createLauncher(file, java.nio.charset.Charset.defaultCharset().name(), console, context);
	}

	public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
		writer.writeString("filePattern", this.filePattern);
		writer.writeBoolean("useSystemDefault", this.useSystemDefault);
		writer.writeBoolean("predefined", this.predefined);
		writer.writePersistable("launcher", getLauncher());
	}

	public void readFrom(@NotNull PropertyReader reader) throws StorageException {
		this.filePattern = reader.readString("filePattern", this.filePattern);
		this.useSystemDefault = reader.readBoolean("useSystemDefault", this.useSystemDefault);
		this.predefined = reader.readBoolean("predefined", this.predefined);
		// May leave the launcher null; getLauncher() recreates it on demand.
		this.launcher = (ToolLauncher) reader.readPersistable("launcher", (Persistable) null);
	}
}
