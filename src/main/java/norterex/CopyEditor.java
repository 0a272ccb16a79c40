package norterex;

import java.io.InputStream;
import java.util.Map;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Builds the Git tree of one branch from an edit: copyEntry enters the branch through a
 * ChangeTreeBuilder, directory calls descend and ascend its cursor stack, and each file is edited
 * as a copy of its entry that finish writes back into the tree. closeFile2 ends the branch and
 * writes the root tree, which getDeltaTarget then gives.
 */
public class CopyEditor implements SvnEditor {

    private final GitSvnRepository repository;
    private final ChangeTreeBuilder builder;

    /**
     * The entry of the file being edited, or null outside a file. Content and properties change on
     * it; finish puts it into the tree.
     */
    private TreeSide currentFile;
    /**
     * The name of the open file within the current directory; null when no file is open.
     */
    private String currentName;
    /**
     * True once the edits of the open file are in the tree, so closing it writes nothing again.
     */
    private boolean fileStored;
    /**
     * The copy source given by setProperties before the entry it describes is added.
     */
    private TreeSide pendingCopy;
    /**
     * The root tree written by closeFile2; null while a branch is open or when it is empty.
     */
    private ObjectKey rootTree;
    /**
     * The commit that applyDelta gave for the branch root, the base of the branch's tree.
     */
    private ObjectKey baseCommit;
    /**
     * True from copyEntry until closeFile2 or complete; getDeltaTarget and changeRevisionProperty
     * depend on it.
     */
    private boolean branchOpen;

    public CopyEditor(GitSvnRepository repository,
                      SvnRemote remote,
                      boolean recurseFlag,
                      boolean handleExternals,
                      boolean handleEolAttributes,
                      boolean handleKeywords,
                      EditorFactory objectFactory) {
        this.repository = repository;
        // Entry properties are always kept, as every other tree builder of a fetch does.
        this.builder = new ChangeTreeBuilder(repository, remote, recurseFlag, handleExternals, handleEolAttributes,
                handleKeywords, true, objectFactory);
    }

    public void setCommitInfo(AutoPropertiesList autoProperties) {
        builder.setNodeListener(autoProperties);
    }

    /**
     * With the flag set, every node of the branch starts dirty, so the whole tree is written again.
     */
    public void setFinished(boolean finished) {
        builder.setReplaceExisting(finished);
    }

    /**
     * Starts the edit of a branch: with a path it is a copy of that path at revision, with no path
     * and no revision a new empty branch, else the branch as fetched up to revision.
     */
    public void copyEntry(SvnBranchBinding mappedChild, long headRevision, String path, long revision) {
        // A file left open from the previous branch goes into that branch's tree before the
        // builder moves on.
        closeFile();
        // None of this state may carry over, or a stale copy source, root tree or base commit
        // would apply to the new branch.
        pendingCopy = null;
        rootTree = null;
        baseCommit = null;
        if (path != null) {
            builder.enterPath(mappedChild, headRevision, path, revision);
        } else if (revision < 0) {
            builder.enterRoot(mappedChild, headRevision, mappedChild, headRevision);
        } else {
            builder.enterBranch(mappedChild, headRevision, mappedChild, revision);
        }
        branchOpen = true;
    }

    public void openDirectory(String path, boolean first, boolean last) {
        closeFile();
        String name = PathUtil.lastSegment(path);
        TreeCursor cursor = builder.top();
        cursor.select(name);
        // When last is false the directory already exists: it keeps its entry and is only
        // descended into.
        if (last) {
            // An added directory replaces what stood under its name: the copy source when one was
            // given, else an empty directory.
            TreeSide copySource = takeCopySource(name);
            if (copySource != null) {
                cursor.setEntry(copySource);
            } else {
                TreeDirectory directory = new TreeDirectory();
                directory.setName(name);
                cursor.setEntry(directory);
            }
        }
        builder.descend(name);
    }

    /**
     * Closes the current directory, carrying its tree up into its parent.
     */
    public void flush2() {
        closeFile();
        // The branch root stays on the stack; closeFile2 ascends the rest and finishes the root.
        if (builder.depth() > 1) {
            builder.ascend();
        }
    }

    public void openFile2(String relativePath, boolean first, boolean last) {
        closeFile();
        String name = PathUtil.lastSegment(relativePath);
        TreeCursor cursor = builder.top();
        cursor.select(name);
        TreeSide entry = cursor.getEntry();
        TreeSide copySource = takeCopySource(name);
        // A copy source of the same name wins over both the present entry and a fresh one.
        if (copySource != null) {
            currentFile = copySource;
        } else if (last || !entry.isPresent()) {
            currentFile = new InMemoryTreeEntry(name, true);
        } else {
            // Edits go to a copy, so the tree entry stays as it is until finish stores the file.
            currentFile = entry.copy();
        }
        currentName = name;
        // An opened file is in the tree until it changes; an added one is new.
        fileStored = !last;
    }

    /**
     * Closes the open file, writing its edits into the tree when finish did not.
     */
    public void closeDirectory() {
        closeFile();
    }

    public void deleteEntry2(String relativePath) {
        closeFile();
        TreeCursor cursor = builder.top();
        cursor.select(PathUtil.lastSegment(relativePath));
        // Deleting a name that the tree lacks changes nothing.
        if (cursor.getEntry().isPresent()) {
            cursor.setEntry(TreeSide.REMOVED);
        }
    }

    /**
     * Inside a file the key is its new content. At the branch root it is the commit the branch
     * starts from.
     */
    public void applyDelta(ObjectKey key) {
        if (currentFile != null) {
            currentFile.setObjectId(key);
            // A missing entry that gets content becomes a plain file.
            if (currentFile.isMissing()) {
                currentFile.setType(FileKind.FILE);
            }
            // New content has to be written again by finish.
            fileStored = false;
        } else {
            // Outside a file, the key is taken as the commit the branch starts from.
            baseCommit = key;
        }
    }

    /**
     * The entry of a copy source, named as its target. Inside an open file of that name its
     * properties and kind go onto the file; otherwise it stands for the next entry added.
     */
    public void setProperties(TreeSide side) {
        TreeSide source = side.copy();
        // Only the last path segment is kept, so the name matches those that openFile2 and
        // openDirectory use.
        String name = source.getName() == null ? null : PathUtil.lastSegment(source.getName());
        source.setName(name);
        if (currentFile != null && name != null && name.equals(currentName)) {
            currentFile.getProperties().putAll(source.getProperties());
            currentFile.setExecutable(source.isExecutable());
            currentFile.setType(source.getType());
            // Content already applied to the file is not replaced by the source's.
            if (currentFile.getObjectId() == null) {
                currentFile.setObjectId(source.getObjectId());
            }
            fileStored = false;
        } else {
            // Only one copy source is kept; a second one replaces the first if no entry has taken
            // it yet.
            pendingCopy = source;
        }
    }

    /**
     * The content of the open file; at the root of an open branch the tree of the commit it
     * starts from; after closeFile2 the tree it wrote. Null when there is none.
     */
    public ObjectKey getDeltaTarget() {
        if (currentFile != null) {
            // A file that has no content yields null.
            return currentFile.isPresent() ? currentFile.getObjectId() : null;
        }
        if (branchOpen) {
            return baseCommit == null ? null : repository.lookupKey(baseCommit);
        }
        return rootTree;
    }

    /**
     * Ends the edit of the branch: the open file is stored, every directory carried up to the root
     * and the root tree written.
     */
    public void closeFile2() {
        if (!branchOpen) {
            return;
        }
        closeFile();
        // Every directory still open is carried into its parent before the root is finished.
        while (builder.depth() > 1) {
            builder.ascend();
        }
        builder.finishNode();
        TreeCursor root = builder.top();
        root.selectEntry(null);
        rootTree = root.getSourceRef();
        // A copy source that no entry took is dropped together with the branch.
        pendingCopy = null;
        branchOpen = false;
    }

    public void writeDelta(byte[] chunkData, int offset, int length) {
        // Each chunk is stored as a whole object and replaces the file's content; chunks are not
        // appended to one another.
        applyDelta(repository.store(chunkData, offset, length));
    }

    public void applyStream(InputStream inputStream, long length) {
        applyDelta(repository.store(inputStream, length));
    }

    /**
     * True while no directory below the branch root is open.
     */
    public boolean isAborted() {
        // Depth 1 is the branch root alone.
        return builder.depth() <= 1;
    }

    public void changeProperty(String newName, SVNPropertyValue value) {
        // Outside a file a property change is ignored; directory properties go through
        // changeRevisionProperty.
        if (currentFile == null) {
            return;
        }
        Map properties = currentFile.getProperties();
        if (value == null) {
            properties.remove(newName);
        } else {
            properties.put(newName, value);
        }
        fileStored = false;
    }

    /**
     * A property of the current directory.
     */
    public void changeRevisionProperty(String name, SVNPropertyValue value) {
        if (!branchOpen) {
            return;
        }
        TreeCursor cursor = builder.top();
        cursor.enterPending();
        Map properties = cursor.getEntry().getProperties();
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
        cursor.setProperty(name, value);
        cursor.selectEntry(null);
    }

    /**
     * Puts the edits of the open file into the tree; the file stays open for more edits.
     */
    public void finish() {
        // A file without content, such as one the tree does not hold, is left out.
        if (currentFile == null || fileStored || currentFile.getObjectId() == null) {
            return;
        }
        TreeCursor cursor = builder.top();
        cursor.select(currentName);
        // Replaces whatever stands under that name in the current directory.
        cursor.setEntry(currentFile);
        // Later edits of the same file work on a copy of what is now stored.
        currentFile = currentFile.copy();
        fileStored = true;
    }

    /**
     * Ends the whole edit: a branch still open is dropped without writing its tree.
     */
    public void complete() {
        branchOpen = false;
        currentFile = null;
        currentName = null;
        pendingCopy = null;
        baseCommit = null;
    }

    /**
     * The stored content of the open file, filtered as the branch's attributes say.
     */
    public InputStream openStream() {
        TreeCursor cursor = builder.top();
        // Edits that finish has not yet put into the tree are not seen here.
        cursor.select(currentName);
        return cursor.openStream();
    }

    private void closeFile() {
        if (currentFile == null) {
            return;
        }
        // finish runs before the fields are cleared, because it needs currentName to find the
        // entry.
        finish();
        currentFile = null;
        currentName = null;
    }

    private TreeSide takeCopySource(String name) {
        TreeSide source = pendingCopy;
        // Only an entry of the same name takes the source; otherwise it stays pending.
        if (source == null || !name.equals(source.getName())) {
            return null;
        }
        pendingCopy = null;
        return source;
    }
}
