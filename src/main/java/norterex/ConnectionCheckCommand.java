package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses perform the actual check. This class turns failures into an error result.
 */
public abstract class ConnectionCheckCommand extends BackgroundCommand {
	private static final LogSink logger= LogManager.getLogSink("sg.command.ping");
    final RepositoryLocation repository;

    /**
     * Should throw OperationCancelledException on cancel and OperationException on failure.
     */
    protected abstract CommandResult executeCheck(RepositoryLocation repository, ProgressReporter monitor, Cancellable cancellable) throws OperationException;

    protected ConnectionCheckCommand(@NotNull RepositoryLocation repository, @NotNull CommandSettings parser) {
        super(parser);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (parser == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.repository = repository;
        }
    }

    @Override
	protected final CommandResult execute(@NotNull ProgressReporter monitor, @NotNull Cancellable cancellable, @NotNull Context context) {
        if (monitor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (cancellable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            monitor.setTaskName(DialogStrings.appendEllipsis("Checking connection to repository"));
            try {
                return this.executeCheck(this.repository, monitor, cancellable);
            } catch (OperationCancelledException e) {
                return null;
            } catch (OperationException e) {
                String msg= e.getMessage();
                logger.warn(msg, e);
                // The advice line always comes first, and the message follows after a blank line
                // if it is non-empty. For example, "timeout" gives "Please check the repository
                // URL.\n\ntimeout".
                StringBuilder masg = new StringBuilder();
                masg.append("Please check the repository URL.");
                if (!StringUtil.isEmpty(msg)) {
                    masg.append("\n\n");
                    masg.append(msg);
                }

                return new ConnectionFailedResult(this, masg);
            }
        }
    }
}
