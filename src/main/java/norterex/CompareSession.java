package norterex;

/**
 * Editor action that runs a text search through a TextFinder and offers separate left and right
 * side actions. It registers itself as a listener on the pane and starts from a reset state.
 */
public final class CompareSession extends AbstractSelectionAction {
    final Context context;
    final SearchOptionsHolder request;
    private final UiAction leftSide;
    private final UiAction rightSide;
    final EditorPresenter model;
    TextFinder finder;
    // Guards against re-entrant launches.
    private boolean running;

    public CompareSession(EditorPresenter model, SearchOptionsHolder searchRequest, Context context) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (searchRequest == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.model = model;
            this.request = searchRequest;
            this.context = context;
            // Both sides must be assigned before reset() below, because the overridden reset()
            // calls reset() on each of them.
            this.leftSide = createSide(true);
            this.rightSide = createSide(false);
            model.addListener(this);
            reset();
        }
    }

    @Override
    protected boolean isEnabledFor(EditorView selectionModel) {
        return true;
    }

    @Override
    protected void perform(EditorView selectionModel) {
        // A null result leaves the previous finder in place and starts no search.
        TextFinder searchPanel = SearchPanel.create(Guard.requireNonNull(this.model.getEditor()).getText(), request, context);
        if (searchPanel != null) {
            this.finder = searchPanel;
            launch(true);
        }
    }

    @Override
    public void reset() {
        super.reset();
        leftSide.reset();
        rightSide.reset();
    }

    public UiAction nextAction() {
        UiAction action = this.leftSide;
        if (action != null) {
            return action;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public UiAction previousAction() {
        UiAction action = this.rightSide;
        if (action != null) {
            return action;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    private UiAction createSide(boolean isLeftSide) {
        return new ConditionalTask(this, isLeftSide);
    }

    /**
     * The finder must already be set; perform() assigns it before the first launch, otherwise
     * find() is called on null.
     */
    final void launch(boolean forwardDirection) {
        if (!this.running) {
            // Any launch that arrives while find() is still running is dropped. The finally block
            // clears the flag even if find() throws, so later launches still work.
            this.running = true;
            try {
                TextFinder searchPanel = this.finder;
                EditorView selectionModel = Guard.requireNonNull(this.model.getEditor());
                searchPanel.find(selectionModel, forwardDirection, new DialogCallbacks(this));
            } finally {
                this.running = false;
            }
        }
    }
}
