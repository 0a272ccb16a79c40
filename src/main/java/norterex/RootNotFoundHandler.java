package norterex;

/**
 * Shows the not-found message for the operation's root instead of a log.
 */
class RootNotFoundHandler implements InitListener {
    final LogRootOperation operation;

    RootNotFoundHandler(LogRootOperation operation) {
        this.operation = operation;
    }

    public void accept(Context monitor) {
        if (monitor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Spaces in the path become non-breaking spaces (U+00A0), so line wrapping cannot split
        // the path.
        ConflictChecker.showWithParent("Log", "Could not find the repository root.", "The repository root could neither be found in\n\n"
                               + operation.root.getAbsolutePath().replace(' ', '\u00a0')
                               + "\n\nnor in its parent directories. Maybe the directory has been removed outside NorteRex/Hg?",
                                     false, monitor);
    }
}
