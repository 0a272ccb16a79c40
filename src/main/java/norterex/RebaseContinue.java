package norterex;

public final class RebaseContinue extends RebaseStep {
    private static final LogSink LOG = LogManager.getLogSink("norterex.rebase");

    public RebaseContinue(final ProjectContext context) {
        super(context);
    }

    @Override
    protected boolean performStep(final ProjectLocation graph, final LogRequest request, final Target target) throws OperationException {
        RebaseContinue.LOG.info("Rebase continue " + graph);
        request.getRebase().continueRebase(target.getRepository());
        // Returning true makes RebaseStep refresh the caches, refs and submodules after
        // continuing.
        return true;
    }
}
