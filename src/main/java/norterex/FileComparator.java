package norterex;

import java.io.File;
import java.util.HashMap;

/**
 * Persisted rule: a file pattern plus a compare type, with the external command used for matching
 * files.
 */
public final class FileComparator implements Persistable {
    /**
     * These NamedValues are the variables substituted into the external command. Their encoded
     * names also serve as default parameters in the editor.
     */
    public static final NamedValue leftFileProp = new NamedValue("leftFile", FileCompareStrings.leftFileLabel());
    public static final NamedValue rightFileProp = new NamedValue("rightFile", FileCompareStrings.rightFileLabel());
    public static final NamedValue leftEncodingProp = new NamedValue("leftEncoding", FileCompareStrings.leftEncodingLabel());
    public static final NamedValue rightEncodingProp = new NamedValue("rightEncoding", FileCompareStrings.rightEncodingLabel());
    public static final NamedValue leftTitleProp = new NamedValue("leftTitle", FileCompareStrings.leftTitleLabel());
    public static final NamedValue rightTitleProp = new NamedValue("rightTitle", FileCompareStrings.rightTitleLabel());
    public static final NamedValue fileProp = new NamedValue("file", FileCompareStrings.fileLabel());
    /**
     * A new comparator starts with pattern "*" and the built-in type.
     */
    private String filePattern = "*";
    /**
     * 0 = built-in, 1 = external file compare, 2 = external viewer. readFrom() treats any other
     * stored value as absent.
     */
    private int compareType = 0;
    private FileStarter externalCompare;

    /**
     * A true flag selects the external file type; a false flag keeps the built-in type.
     */
    public static FileComparator create(FileStarter _externalCompare, boolean _useExternalCompare) {
        if (_externalCompare == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        FileComparator fileComparator = new FileComparator();
        fileComparator.externalCompare = _externalCompare;
        if (_useExternalCompare) {
            fileComparator.setExternalFileType();
        }
        return fileComparator;
    }

    /**
     * Builds a two-file launch. Both files are passed as absolute paths, with encodings and titles
     * stored under their NamedValue keys.
     */
    public static Launcher buildFileCompare(FileComparator _fileComparator, File _leftFile, String _leftEncoding, String _leftTitle, File _rightFile, String _rightEncoding, String _rightTitle, ProcessListener listener, Context context) {
        if (_fileComparator == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (_leftFile == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (_leftEncoding == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (_leftTitle == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (_rightFile == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (_rightEncoding == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else if (_rightTitle == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        } else if (listener == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        } else {
            FileStarter compareCommand = _fileComparator.getExternalCompare();
            HashMap arguments = new HashMap();
            leftFileProp.putInto(_leftFile.getAbsolutePath(), arguments);
            leftEncodingProp.putInto(_leftEncoding, arguments);
            leftTitleProp.putInto(_leftTitle, arguments);
            rightFileProp.putInto(_rightFile.getAbsolutePath(), arguments);
            rightEncodingProp.putInto(_rightEncoding, arguments);
            rightTitleProp.putInto(_rightTitle, arguments);
            return new DirectoryOpenTask(compareCommand, arguments, "External File Compare", null, listener, context);
        }
    }

    /**
     * Single-file launch: only the file variable is filled, again as an absolute path.
     */
    public static Launcher buildSingleFileCompare(FileComparator _fileComparator, File _file, ProcessListener listener, Context context) {
        if (_fileComparator == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (_file == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (listener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            FileStarter compareCommand = _fileComparator.getExternalCompare();
            HashMap arguments = new HashMap();
            fileProp.putInto(_file.getAbsolutePath(), arguments);
            return new DirectoryOpenTask(compareCommand, arguments, "External File Compare", null, listener, context);
        }
    }

    /**
     * Created lazily, so this never returns null, even after readFrom() stored null at the last
     * line.
     */
    public FileStarter getExternalCompare() {
        if (this.externalCompare == null) {
            this.externalCompare = new FileStarter();
        }
        return this.externalCompare;
    }

    public boolean isBuiltin() {
        return this.compareType == 0;
    }

    public boolean isExternalFileType() {
        return this.compareType == 1;
    }

    public boolean isExternalViewerType() {
        return this.compareType == 2;
    }

    public void setBuiltin() {
        this.compareType = 0;
    }

    public void setExternalFileType() {
        this.compareType = 1;
    }

    public void setExternalViewerType() {
        this.compareType = 2;
    }

    public String getFilePattern() {
        return this.filePattern;
    }

    public void setFilePattern(String _filePattern) {
        this.filePattern = _filePattern;
    }

    /**
     * Only the pattern is case-normalized here. findComparator() normalizes the file name before
     * calling, so direct callers must do the same.
     */
    public boolean matchesFile(String _file) {
        return new GlobListMatcher(StringUtils.normalizeCase(this.filePattern), ',').matches(_file);
    }

    public void writeTo(PropertyWriter writer) throws StorageException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writeString("filePattern", this.filePattern);
        writer.writeInt("compareType", this.compareType);
        // Going through getExternalCompare() writes a fresh FileStarter when none is set, never
        // null.
        writer.writePersistable("externalFileCompare", getExternalCompare());
    }

    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        setFilePattern(reader.readString("filePattern", this.filePattern));
        // A default of -1 makes a missing key fall outside 0..2 and trigger the fallback.
        this.compareType = reader.readInt("compareType", -1);
        // Fall back to the older boolean setting when no valid compare type is stored.
        if (!MathUtil.isInRange(0, (long) this.compareType, 2)) {
            // At this point compareType is out of range, so isExternalFileType() is false. A
            // missing boolean therefore yields 0, the built-in type.
            this.compareType = reader.readBoolean("useExternalCompare", isExternalFileType()) ? 1 : 0;
        }
        // This may leave externalCompare null; getExternalCompare() recreates it on demand.
        this.externalCompare = (FileStarter) reader.readPersistable("externalFileCompare", null);
    }
}
