package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DirectoryScannerFactory implements ScannerFactory {
	private final RepositoryCache settings;
	private final PathResolver pathResolver;
	private final UserPrefs userPrefs;
	private final Cancellation scanMode;
	private final Set activeScanners;
	
	public DirectoryScannerFactory(@NotNull RepositoryCache settings, @NotNull PathResolver pathResolver,
			@NotNull UserPrefs userPrefs, @NotNull Cancellation mode) {
		this.settings = settings;
		this.pathResolver = pathResolver;
		this.userPrefs = userPrefs;
		this.scanMode = mode;
		this.activeScanners = new HashSet();
	}

	/**
	 * Resolves and acquires the repository, which must be released on any path that does not hand
	 * it to a scanner.
	 */
	@NotNull
	public Scanner create(VfsPath path, VcsModel cache, List filter, Reporter exceptionHandler, boolean parallel) throws ScannerInitException {
		LocalGitRepository repository = (LocalGitRepository) settings.get(cache.getFileFor(path));
		FileCache cache2 = new FileCache(pathResolver);
		boolean success = false;
		try {
			DirectoryScanner result;
			// An invalid repository yields a scanner with no repository at all.
			if (!repository.isValid()) {
				// success stays false, so finally releases the repository that this scanner does
				// not hold.
				result = new DirectoryScanner(null, null, Cancellation.NONE, path, activeScanners, cache2);
				return result;
			}
			if (!repository.hasWorkTreeRepo()) {
				success = true;
				result = new DirectoryScanner(null, repository, Cancellation.NONE, path, activeScanners, cache2);
				return result;
			}
			// Only parallel scans can be cancelled through the shared mode.
			Cancellation cancellation = parallel ? scanMode : Cancellation.NONE;
			RepositoryScanner scanner = null;
			try {
				PathMap relFilter = new PathMap();
				for (ScanPath entry : (List<ScanPath>) filter) {
					// Filter entries are made relative to the scanned path; every entry must lie
					// under it or the null check fails.
					VfsPath relativePath = entry.getPath().relativize(path);
					relFilter.put(Guard.requireNonNull(relativePath), entry.getDepth());
				}
				long start = System.currentTimeMillis();
				ScanConfig config = new ScanConfig(repository, pathResolver.getRootDirectory(), userPrefs, true);
				scanner = RepositoryScanner.create(relFilter, config, cancellation);
				if (LocalRepository.statisticsLogger.isDebugEnabled()) {
					LocalRepository.statisticsLogger.debug("Creating scanner for " + repository.getDirectory() + " took " //$NON-NLS-1$ //$NON-NLS-2$
							+ (System.currentTimeMillis() - start) + "ms."); //$NON-NLS-1$
				}
			} catch (OperationCancelledException e) {
				// A cancellation that was not requested is reported as a creation failure, not as
				// user cancellation.
				if (cancellation.isCancelled()) {
					throw new ModelException(e);
				} else {
					throw new ScannerInitException();
				}
			} catch (OperationException e) {
				throw new ModelRuntimeException(e);
			}
			// Set just before handing the repository to the scanner, so any exception before this
			// point triggers the release.
			success = true;
			result = new DirectoryScanner(scanner, repository, cancellation, path, activeScanners, cache2);
			return result;
		} finally {
			if (!success) {
				repository.release();
			}
		}
	}

	public Set getScanners() {
		return activeScanners;
	}
}
