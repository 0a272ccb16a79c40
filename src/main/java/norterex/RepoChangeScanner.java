package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Convenience class for analyzing changes that relate to settings stored in .git/ folders.
 */
public class RepoChangeScanner extends PathScanner {

    private static final @NotNull VfsPath INDEX_FILE = VfsPath.create("index");
    private static final @NotNull VfsPath HEAD_FILE = VfsPath.create("HEAD");
    private static final @NotNull VfsPath HEAD_LOG_FILE = VfsPath.create("logs/HEAD");

    /**
     * Scans the given source.
     *
     * @param source the source to scan
     * @return the scan result
     */
    public static @NotNull ScanResult scanIndex(IndexSource source) {
        RepoChangeScanner scanner = new RepoChangeScanner();
        scanner.scan(source);

        return scanner.getResult();
    }

    /**
     * Scans a single path below a repository's .git/ directory.
     *
     * @param relativeRootPath the path relative to the repository's .git/ directory
     * @param kind the path's change kind
     * @return the scan result
     */
    public static @NotNull ScanResult scanPath(VfsPath relativeRootPath,
        ChangeKind kind) {

        RepoChangeScanner scanner = new RepoChangeScanner();
        scanner.scanRepoFiles(relativeRootPath, kind);

        return scanner.getResult();
    }

    public static void writeMarker(@NotNull File repositoryRoot, @NotNull MarkerSink markerSink) {
        // A REFRESH marker on the .git entry makes the repository's admin data be rescanned.
        File file = new File(repositoryRoot, LocalGitRepository.DOT_GIT.getRelativePath());
        MarkerEntry markerEntry = new MarkerEntry(file, ChangeKind.REFRESH);
        MarkerWriter.write(markerSink, markerEntry);
    }

    // -- PathScanner overrides ------------------------------------------------------------------

    @Override
    protected void visit(VfsPath path, ChangeKind kind) {
        // Paths outside .git are skipped; only admin files count.
        VfsPath relativePath = path.relativize(LocalGitRepository.DOT_GIT);
        if (relativePath == null) {
            skip();
            return;
        }

        scanRepoFiles(relativePath, kind);
    }

    // -------------------------------------------------------------------------------------------

    /**
     * Marks the scan as found if the path is the index, HEAD or the HEAD log.
     *
     * @param relativePath the path relative to the repository's .git/ directory
     * @param kind the path's change kind
     */
    private void scanRepoFiles(VfsPath relativePath, ChangeKind kind) {

        // Only the index, HEAD and the HEAD log count as relevant changes; anything else leaves
        // the result unmarked.
        if (PathEntry.matches(relativePath, kind, INDEX_FILE, true) ||
            PathEntry.matches(relativePath, kind, HEAD_FILE,  true) ||
            PathEntry.matches(relativePath, kind, HEAD_LOG_FILE,  true)) {

            markFound();
        }

        // Each call ends the scan, so a scanner handles exactly one path.
        finish();
    }

}
