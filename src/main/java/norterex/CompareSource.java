package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two versions of a file that the compare window shows: of a Git file its HEAD, index or
 * working tree states as the compare mode pairs them, or two files of the disk. A side whose
 * version is a file of the disk can be edited and saved.
 */
final class CompareSource implements DiffModelProvider {
    /** Files whose first bytes hold a character below tab are shown as binary. */
    private static final BinaryDetector BINARY_DETECTOR = new BinaryDetector(8000);

    /** The states of a Git file: HEAD, the index, the working tree. */
    enum State { HEAD, INDEX, WORKING_TREE }

    @NotNull
    private final VfsPath theme;
    @NotNull
    private final String leftTitle;
    @NotNull
    private final String rightTitle;
    @Nullable
    private final File root;
    @NotNull
    private final String path;
    @NotNull
    private final State leftState;
    @NotNull
    private final State rightState;
    @Nullable
    private final File leftFile;
    @Nullable
    private final File rightFile;
    @NotNull
    private final TextFileCodec codec;
    /** The versions as they were read last, which edits of the shown sides are measured against. */
    @Nullable
    private volatile ComparedFileContents loaded;

    private CompareSource(@NotNull VfsPath theme, @NotNull String leftTitle, @NotNull String rightTitle, @Nullable File root,
                          @NotNull String path, @NotNull State leftState, @NotNull State rightState, @Nullable File leftFile,
                          @Nullable File rightFile, @NotNull TextFileCodec codec) {
        this.theme = theme;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.root = root;
        this.path = path;
        this.leftState = leftState;
        this.rightState = rightState;
        this.leftFile = leftFile;
        this.rightFile = rightFile;
        this.codec = codec;
    }

    /**
     * The file of a Git working tree in the mode: HEAD or the index on the left, the index or the
     * working tree on the right.
     */
    @NotNull
    static CompareSource forGit(@NotNull File root, @NotNull String path, @NotNull CompareMode mode, @NotNull TextFileCodec codec) {
        // WORKING_TREE_HEAD gives HEAD against the working tree, INDEX_HEAD gives HEAD against the
        // index, and WORKING_TREE_INDEX gives the index against the working tree.
        State left = mode == CompareMode.WORKING_TREE_INDEX ? State.INDEX : State.HEAD;
        State right = mode == CompareMode.INDEX_HEAD ? State.INDEX : State.WORKING_TREE;
        File file = new File(root, path);
        // Only a working tree side gets a file, so only it can be saved. The Git left side is
        // never the working tree, so it never gets one.
        return new CompareSource(VfsPath.create(path), label(left), label(right), root, path, left, right, null,
                                 right == State.WORKING_TREE ? file : null, codec);
    }

    /**
     * Two files of the disk, both of which can be saved.
     */
    @NotNull
    static CompareSource forFiles(@NotNull File left, @NotNull File right, @NotNull TextFileCodec codec) {
        // root stays null, so createSession reads the two files directly and never opens a
        // repository. Theme and path come from the right file's name.
        return new CompareSource(VfsPath.create(right.getName()), left.getPath(), right.getPath(), null, right.getName(),
                                 State.WORKING_TREE, State.WORKING_TREE, left, right, codec);
    }

    @NotNull
    private static String label(@NotNull State state) {
        return state == State.HEAD ? "HEAD" : state == State.INDEX ? "Index" : "Working Tree";
    }

    public VfsPath getTheme() {
        return theme;
    }

    @NotNull
    String getLeftTitle() {
        return leftTitle;
    }

    @NotNull
    String getRightTitle() {
        return rightTitle;
    }

    /** The file that the left side is saved to, or null where it is not a file of the disk. */
    @Nullable
    File getLeftFile() {
        return leftFile;
    }

    /** The file that the right side is saved to, or null where it is not a file of the disk. */
    @Nullable
    File getRightFile() {
        return rightFile;
    }

    @NotNull
    TextFileCodec getCodec() {
        return codec;
    }

    public ComparedFileContents createSession(Cancellable cancellable) throws IOException, CancelledException {
        StreamSource left;
        StreamSource right;
        // Without a root both sides are plain files. A missing file or one that is not a regular
        // file gives a null side.
        if (root == null) {
            left = leftFile != null && leftFile.isFile() ? new FileSource(leftFile) : null;
            right = rightFile != null && rightFile.isFile() ? new FileSource(rightFile) : null;
        } else {
            // setMustExist makes the build throw where root holds no repository. The repository is
            // closed in finally, after both sides are read.
            Repository repository = new FileRepositoryBuilder().setWorkTree(root).setMustExist(true).build();
            try {
                // Blob contents are read into memory by read, so the sources stay usable after the
                // repository is closed.
                left = read(repository, leftState);
                right = read(repository, rightState);
            } finally {
                repository.close();
            }
        }
        ComparedFileContents comparison = ComparedFileContents.create(codec, codec, left, right, BINARY_DETECTOR, cancellable);
        // Replaced on every reading, so getLoaded always gives the latest. The field is volatile,
        // so a reading made on another thread is seen by the callers of getLoaded.
        loaded = comparison;
        return comparison;
    }

    /**
     * The files of both versions for a tool outside the program: a side that is no file of the
     * disk is written to a temporary file, which stays empty where the file does not exist.
     */
    @NotNull
    File[] writeFiles() throws IOException {
        // The left version goes first; openExternal relies on that order.
        return new File[] {leftFile != null ? leftFile : writeVersion(leftState), rightFile != null ? rightFile : writeVersion(rightState)};
    }

    @NotNull
    private File writeVersion(@NotNull State state) throws IOException {
        StreamSource version;
        // Only reached for a side without its own file. Both files are set in forFiles, so this
        // side is a Git side and root is set.
        Repository repository = new FileRepositoryBuilder().setWorkTree(root).setMustExist(true).build();
        try {
            version = read(repository, state);
        } finally {
            repository.close();
        }
        // The temporary name keeps the state label and the file's name. For Foo.java from HEAD it
        // is "norterex-HEAD-", some random digits, then "-Foo.java".
        File temp = File.createTempFile("norterex-" + label(state) + "-", "-" + new File(path).getName());
        // Removed only when the JVM exits, so the file stays in place for the external tool while
        // the program runs.
        temp.deleteOnExit();
        if (version != null) {
            InputStream in = version.openStream();
            try {
                Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
        }
        return temp;
    }

    /** The versions as they were read last; null before the first reading. */
    @Nullable
    ComparedFileContents getLoaded() {
        return loaded;
    }

    /**
     * The content of the file in the state; null where the file does not exist there.
     */
    @Nullable
    private StreamSource read(@NotNull Repository repository, @NotNull State state) throws IOException {
        // The working tree is read from the disk, not through the repository.
        if (state == State.WORKING_TREE) {
            File file = new File(root, path);
            return file.isFile() ? new FileSource(file) : null;
        }
        ObjectId id = null;
        if (state == State.INDEX) {
            // A path with no index entry gives a null side.
            DirCacheEntry entry = repository.readDirCache().getEntry(path);
            id = entry != null ? entry.getObjectId() : null;
        } else {
            // HEAD does not resolve in a repository without commits, which gives a null side.
            ObjectId head = repository.resolve("HEAD");
            if (head != null) {
                RevWalk walk = new RevWalk(repository);
                try {
                    // forPath gives null where the path is not in HEAD's tree.
                    TreeWalk tree = TreeWalk.forPath(repository, path, walk.parseCommit(head).getTree());
                    id = tree != null ? tree.getObjectId(0) : null;
                    if (tree != null) {
                        tree.release();
                    }
                } finally {
                    walk.release();
                }
            }
        }
        // The whole blob is loaded into memory here.
        return id != null ? new ByteArrayStreamSource(repository.open(id).getBytes()) : null;
    }
}
