package norterex;

/**
 * Aborts the running rebase. It returns false, so RebaseStep skips the cache and submodule
 * refresh.
 */
public final class RebaseAbort extends RebaseStep {
    private static final LogSink LOG = LogManager.getLogSink("norterex.rebase");

    public RebaseAbort(final ProjectContext context) {
        super(context);
    }

    @Override
    protected boolean performStep(final ProjectLocation graph, final LogRequest request, final Target target) {
        RebaseAbort.LOG.info("Rebase abort " + graph);
        request.getRebase().abort(target.getRepository());
        return false;
    }
}
