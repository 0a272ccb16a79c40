package norterex;

/**
 * Drives a PathEditor for each tree node. The boolean results say whether to descend into the
 * entry.
 */
public interface DeltaVisitor {
    /**
     * Shared stateless instances; SKIP does not descend, DESCEND descends, and REPLAY replays the
     * entry itself.
     */
    DeltaVisitor SKIP = new SkipVisitor();
    DeltaVisitor DESCEND = new DescendVisitor();
    DeltaVisitor REPLAY = new ReplayVisitor();

    boolean visitAddedDirectory(PathEditor editor, TreeEntry entry, String copyFromPath, long copyFromRevision);

    boolean visitOpenedDirectory(PathEditor editor, TreeEntry entry, long baseRevision);

    void visitClosedDirectory(PathEditor editor, TreeEntry entry) throws WrappedException;

    boolean visitAddedFile(PathEditor editor, TreeEntry entry, String copyFromPath, long copyFromRevision);

    boolean visitOpenedFile(PathEditor editor, TreeEntry entry, long baseRevision);

    void visitClosedFile(PathEditor editor, TreeEntry entry, String expectedMd5) throws WrappedException;
}
