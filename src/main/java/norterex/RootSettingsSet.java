package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps root files to their settings; the file list and each root's section are stored as separate
 * entries.
 */
public final class RootSettingsSet implements Persistable, RootSettingsLookup {
    public static SettingsDescriptor describe() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("RootSettingsSet", RootSettingsSet.class, new RootSettingsSetFactory());
        builder.include(RootSettings.describe());
        if (builder == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return builder;
    }
    
    private final Map rootsByFile = new HashMap();
    
    public Set getRootFiles() {
        // Returns a read-only view, so callers cannot add or remove roots through it.
        return Collections.unmodifiableSet(rootsByFile.keySet());
    }
    
    public RootSettings getRoot(File rootFile) {
        if (rootFile == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        RootSettings root = (RootSettings)rootsByFile.get(rootFile);
        // A root that is not yet known gets fresh settings, which are stored for later calls.
        if (root == null) {
            root = new RootSettings();
            rootsByFile.put(rootFile, root);
        }
        return root;
    }
    
    /**
     * The settings of the project's root directory, as getRoot gives them.
     */
    public RootSettings get(ProjectContext project) {
        return getRoot(project.getRootDirectory());
    }

    public RootSettings getRootSettings(ProjectContext context) {
        return get(context);
    }

    /**
     * The settings of the repository, created and kept on first use like getRoot.
     */
    public RootSettings load(CacheDir repository) {
        return getRoot(repository.getRoot());
    }

    /**
     * The root directories of all repositories that have settings.
     */
    public Set<File> getKnownRepositories() {
        return (Set<File>) getRootFiles();
    }

    public void putRoot(File rootFile, RootSettings rootSettings) {
        // The first mapping for a file wins; later calls for that file are ignored.
        if (rootsByFile.get(rootFile) != null) {
            return;
        }
        rootsByFile.put(rootFile, rootSettings);
    }
    
    public void writeTo(PropertyWriter output) throws StorageException {
        if (output == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        List files = new ArrayList(rootsByFile.keySet());
        // Roots are written in sorted file order, so the output does not depend on the order of
        // the hash map.
        Collections.sort(files);
        PreferenceUtils.putFiles(output, "roots", files);
        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
            File file = (File)iterator.next();
            RootSettings settings = (RootSettings)rootsByFile.get(file);
            // Each key is formed from the path, for example "root-/home/repo".
            output.writePersistable("root-" + file.getPath(), settings);
        }
    }
    
    public void readFrom(PropertyReader input) throws StorageException {
        if (input == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        List files = PreferenceUtils.getFiles(input, "roots");
        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
            File file = (File)iterator.next();
            RootSettings settings = (RootSettings)input.readPersistable("root-" + file.getPath(),
                    (Persistable)rootsByFile.get(file));
            rootsByFile.put(file, settings);
        }
    }
}
