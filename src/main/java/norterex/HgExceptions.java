package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Turns failures of the Mercurial library into the program's exceptions.
 */
public final class HgExceptions {
    private HgExceptions() {
    }

    /**
     * The failure as an OperationException that shows the library's message; the caller throws it.
     */
    @NotNull
    public static OperationException wrap(@NotNull HgRuntimeException e) {
        // Checked at run time as well, because the annotation alone does not stop a caller from
        // passing null.
        if (e == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new OperationException("Mercurial failed: " + e.getMessage(), e);
    }
}
