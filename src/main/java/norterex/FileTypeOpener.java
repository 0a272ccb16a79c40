package norterex;

import java.io.File;
import java.util.HashMap;

/**
 * Maps a comma-separated file pattern to either the system open action or an external FileStarter.
 */
public final class FileTypeOpener implements Persistable, LauncherFactory {
  public static final NamedValue FILE_PATH_TYPE;
  public static final NamedValue ENCODING_TYPE;
  private String filePattern;
  private boolean systemOpenOrEdit;
  private FileStarter fileStarter;
  private boolean runInFileDirectory;
  /**
   * Derived from filePattern and not stored; it stays null until setFilePattern runs, and matches
   * returns false until then.
   */
  private transient StringMatcher patternMatcher;

  public String getFilePattern() {
    return this.filePattern;
  }

  /**
   * A null pattern becomes "*". The matcher is rebuilt here, so the pattern must go through this
   * setter to keep both in sync.
   */
  public void setFilePattern(String filePattern) {
    if(filePattern==null) {
      filePattern = "*";
    }

    this.filePattern = filePattern;
    // The pattern is split at commas, so "*.txt,*.md" becomes two globs; its case is normalized
    // first.
    this.patternMatcher = new GlobListMatcher(StringUtils.normalizeCase(filePattern), ',');
  }

  public boolean isSystemOpenOrEdit() {
    return this.systemOpenOrEdit;
  }

  public void setSystemOpenOrEdit(boolean systemOpenOrEdit) {
    this.systemOpenOrEdit = systemOpenOrEdit;
  }

  /**
   * A new starter gets the file path variable as its default parameters.
   */
  public FileStarter getOrCreateFileStarter() {
    if(this.fileStarter==null) {
      this.fileStarter = new FileStarter();
      this.fileStarter.setParameters(FILE_PATH_TYPE.getEncodedName());
    }

    return this.fileStarter;
  }

  public boolean isRunInFileDirectory() {
    return this.runInFileDirectory;
  }

  public void setRunInFileDirectory(boolean runInFileDirectory) {
    this.runInFileDirectory = runInFileDirectory;
  }

  public String getOpenCommandName() {
    // System entries always report the fixed command "open" and no starter parameters.
    return this.systemOpenOrEdit?"open":this.getOrCreateFileStarter().getCommand();
  }

  public String getStarterParameters() {
    return this.systemOpenOrEdit?null:this.getOrCreateFileStarter().getParameters();
  }

  /**
   * The environment holds the absolute file path and the encoding. The working directory is the
   * file's parent only when runInFileDirectory is set; otherwise it is null.
   */
  public Launcher createLauncher(File currentFile, String encoding, ProcessListener outputListener, Context context) {
    if(encoding==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(this.systemOpenOrEdit) {
      return new SystemOpenLauncher(this, currentFile, outputListener, context);
    } else {
      File workingDirectory = this.runInFileDirectory?currentFile.getParentFile():null;
      HashMap environment = new HashMap();
      // Both values are passed by name in the environment, so starter parameters can refer to
      // them; the default parameters name FILE_PATH_TYPE.
      FILE_PATH_TYPE.putInto(currentFile.getAbsolutePath(), environment);
      ENCODING_TYPE.putInto(encoding, environment);
      return new DirectoryOpenTask(this.fileStarter, environment, "File Type", workingDirectory, outputListener, context);
    }
  }

  /**
   * Needs a pattern set through setFilePattern. For a non-system entry a configured starter is
   * also required.
   */
  public boolean matches(String path) {
    return this.patternMatcher!=null && this.patternMatcher.matches(path)?(this.systemOpenOrEdit?true:this.fileStarter!=null):false;
  }

  public String describeFor(String fileType) {
    // System entries have no directory description, so the result is null.
    return this.systemOpenOrEdit?null:(this.runInFileDirectory?ExternalToolsStrings.getFileDirectoryLabel():ExternalToolsStrings.getWorkingDirectoryLabel(fileType));
  }

  /**
   * Starter and directory flag are only stored for non-system entries.
   */
  public void writeTo(PropertyWriter writer) throws StorageException {
    if(writer==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      writer.writeString("filePattern", this.filePattern);
      writer.writeBoolean("systemOpenOrEdit", this.systemOpenOrEdit);
      // System entries leave out both keys; readFrom then keeps the current runInFileDirectory
      // value.
      if(!this.systemOpenOrEdit) {
        writer.writePersistable("fileStarter", this.fileStarter);
        writer.writeBoolean("runInFileDirectory", this.runInFileDirectory);
      }
    }
  }

  public void readFrom(PropertyReader reader) throws StorageException {
    if(reader==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Going through the setter rebuilds the matcher; a missing key becomes "*".
      this.setFilePattern(reader.readString("filePattern", null));
      this.systemOpenOrEdit = reader.readBoolean("systemOpenOrEdit", false);
      // A missing starter stays null here rather than being created.
      this.fileStarter = (FileStarter)reader.readPersistable("fileStarter", null);

      // an older "systemEdit" flag is turned into the "edit" command
      if(this.systemOpenOrEdit && reader.readBoolean("systemEdit", false)) {
        this.systemOpenOrEdit = false;
        this.getOrCreateFileStarter().setCommand("edit");
      }

      // A missing key keeps the current field value as the default.
      this.runInFileDirectory = reader.readBoolean("runInFileDirectory", this.runInFileDirectory);
    }
  }

  static {
    // Both names must exist before any instance builds its default starter or its environment.
    FILE_PATH_TYPE = new NamedValue("filePath", "File Path");
    ENCODING_TYPE = new NamedValue("encoding", "Encoding");
  }
}
