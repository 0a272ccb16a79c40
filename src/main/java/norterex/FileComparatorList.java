package norterex;

import java.util.Iterator;

/**
 * Ordered comparator list; lookup takes the first entry whose pattern matches, else a built-in
 * default.
 */
public class FileComparatorList implements Persistable {
    private final ObservableList comparators;
    private final FileComparator defaultComparator;

    /**
     * Registers both persistable types and their factories with the settings builder.
     */
    protected static void register(SettingsBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        builder.addType("FileComparator", FileComparator.class, new FileComparatorFactory());
        builder.addDescriptor(CompareEditorSettings.createDescriptor());
        builder.addFactory("FileCompareSettings", new FileComparatorListFactory());
    }

    /**
     * On Mac an image viewer entry comes first: gif, png and jpg files are opened with
     * /usr/bin/open and the single-file variable. A catch-all "*" built-in entry is always added
     * last, so earlier, more specific entries win.
     */
    public FileComparatorList() {
        this.comparators = new ObservableList();
        // The default is never part of the list; it is only returned when nothing matches.
        this.defaultComparator = new FileComparator();
        if (Platform.isMac()) {
            FileComparator imageComparator = new FileComparator();
            imageComparator.setFilePattern("*.gif, *.png, *.jpg");
            imageComparator.setExternalViewerType();
            imageComparator.getExternalCompare().setCommand("/usr/bin/open");
            imageComparator.getExternalCompare().setParameters(FileComparator.fileProp.getEncodedName());
            this.comparators.add(imageComparator);
        }
        this.comparators.add(new FileComparator());
    }

    ObservableList getComparators() {
        ObservableList observableList = this.comparators;
        if (observableList != null) {
            return observableList;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * The name is case-normalized once before matching. An empty list or no match returns the
     * built-in default, never null.
     */
    public FileComparator findComparator(String file) {
        FileComparator fileComparator;
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (!this.comparators.isEmpty()) {
            String fileName = StringUtils.normalizeCase(file);
            Iterator it = this.comparators.iterator();
            while (true) {
                if (!it.hasNext()) {
                    fileComparator = null;
                    break;
                }
                FileComparator comparator = (FileComparator) it.next();
                if (comparator.matchesFile(fileName)) {
                    fileComparator = comparator;
                    break;
                }
            }
            if (fileComparator == null) {
                fileComparator = this.defaultComparator;
            }
            FileComparator fileComparator2 = fileComparator;
            if (fileComparator2 != null) {
                return fileComparator2;
            }
            throw new IllegalStateException("@NotNull method must not return null");
        } else if (this.defaultComparator != null) {
            return this.defaultComparator;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public void writeTo(PropertyWriter writer) throws StorageException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writeCollectionNew("fileComparators", this.comparators);
    }

    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        reader.readCollectionNew("fileComparators", this.comparators);
        // Take over the older single external compare setting when no list is stored.
        if (this.comparators.isEmpty()) {
            // Without a stored command nothing is added. The flag only chooses between external
            // file and built-in type in FileComparator.create().
            boolean useExternalCompare = reader.readBoolean("useExternalCompare", false);
            FileStarter fileStarter = (FileStarter) reader.readPersistable("externalFileCompare", null);
            if (fileStarter != null) {
                this.comparators.add(FileComparator.create(fileStarter, useExternalCompare));
            }
        }
    }
}
