package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A status scan of one repository over the selected paths: for each root of the selection the
 * repository's status is computed and each entry reported to a listener, until the check tells
 * the scan to stop.
 */
public final class FileStatusScanner {
	@NotNull
	private final PathSelection selection;
	@NotNull
	private final StatusContext context;
	@NotNull
	private final ProjectStateCheck check;

	/**
	 * Private; create rejects null arguments with IllegalArgumentException before this runs.
	 */
	private FileStatusScanner(@NotNull PathSelection selection, @NotNull StatusContext context, @NotNull ProjectStateCheck check) {
		this.selection = selection;
		this.context = context;
		this.check = check;
	}

	@NotNull
	public static FileStatusScanner create(@NotNull PathSelection selection, @NotNull StatusContext context, @NotNull ProjectStateCheck check) {
		if (selection == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (check == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		return new FileStatusScanner(selection, context, check);
	}

	/**
	 * The paths the scan starts from: the roots of the selection.
	 */
	@NotNull
	public Collection getRoots() {
		// Read from the selection at each call, never stored here.
		return selection.getRoots();
	}

	/**
	 * Scans below each root, as far as the selection lets through.
	 */
	public void scan(@NotNull Collection roots, @NotNull FileStatusListener listener) {
		// Roots are scanned one after another in iteration order; an element that is not a
		// VfsPath, or an exception from the context, ends the loop and leaves the remaining roots
		// unscanned.
		for (Iterator it = roots.iterator(); it.hasNext();) {
			context.scan((VfsPath) it.next(), selection, check, listener);
		}
	}
}
