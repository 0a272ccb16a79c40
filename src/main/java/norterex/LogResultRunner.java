package norterex;

/**
 * Task result that opens a log frame already built by LogCommand.
 */
class LogResultRunner implements InitListener {

    final LogFrame logResult;
    final LogCommand owner;

    LogResultRunner(LogCommand command, LogFrame result) {
        owner = command;
        logResult = result;
    }

    /**
     * Opens the log result.
     *
     * @param  uiContext  the context of the operation
     */
    public void run(Context uiContext) {
        if (uiContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The context is checked for null but not passed on; the frame opens by itself.
        logResult.open();
    }

    public void accept(Context uiContext) {
        run(uiContext);
    }

}
