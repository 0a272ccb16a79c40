package norterex;

import org.jetbrains.annotations.NotNull;

abstract class CommitMessageLoader extends FileSystemScanOperation {
    
    private String template;

    protected abstract void applyMessage(FileChangeSet result, String message);

    public static String searchTemplate(@NotNull LogRequest request, @NotNull ProgressReporter listener_) {
        listener_.setTitle(DialogStrings.appendSpacedEllipsis("Searching message template"));
        try {
            String s = request.getTemplateSearch().getTemplate();
            listener_.reportProgress(1, 1);
            return s;
        } finally {
            // The title is cleared even when the template search throws.
            listener_.setTitle(null);
        }
    }

    protected CommitMessageLoader(@NotNull FlagPredicate attributes, @NotNull ProjectLocation graph) {
        super(CommitChangesAction.createStateFilter(), attributes, graph);
    }

    @Override
    protected final void handleResult(@NotNull FileChangeSet result) {
        // Relies on collect having run first to set the template.
        applyMessage(result, this.template);
    }

    @Override
    protected void collect(@NotNull LogRequest request, @NotNull ProgressReporter listener_, @NotNull Cancellable proceed) {
        // The scan gets 0 to 9 of 10 progress units; the template search then reports 1 of 1 as
        // the last step.
        super.collect(request, ProgressSlice.forRange(listener_, 0, 9, 10), proceed);
        this.template = searchTemplate(request, listener_);
    }
}
