package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable holder of the collaborators a conflict solver dialog needs; all are required non-null
 * and fixed at construction.
 */
public final class ConflictSolverContext {

    /**
     * Matcher for the three conflict marker line kinds, handed to the selection handler.
     */
    private final ConflictLineMatcher environment;
    /**
     * Decides whether closing with right-only changes may proceed.
     */
    private final ConflictSolverHandler solverHandler;
    private final CompareViewSettings compareSettings;
    private final ConflictActions actions;
    private final Preferences preferences;
    /**
     * Supplies the initial panel layout and receives it back when the dialog closes.
     */
    private final LayoutSettings layoutSettings;
    private final SearchOptionsHolder searchOptions;
    private final ProgressMonitor monitor;

    public ConflictSolverContext(@NotNull final ConflictLineMatcher environment,
                                 @NotNull final ConflictSolverHandler solverHandler,
                                 @NotNull final CompareViewSettings compareSettings,
                                 @NotNull final ConflictActions actions,
                                 @NotNull final Preferences preferences,
                                 @NotNull final LayoutSettings layoutSettings,
                                 @NotNull final SearchOptionsHolder searchOptions,
                                 @NotNull final ProgressMonitor monitor) {

        this.environment = environment;
        this.solverHandler = solverHandler;
        this.compareSettings = compareSettings;
        this.actions = actions;
        this.preferences = preferences;
        this.layoutSettings = layoutSettings;
        this.searchOptions = searchOptions;
        this.monitor = monitor;
    }

    @NotNull
    public ConflictLineMatcher getEnvironment() {
        return this.environment;
    }

    @NotNull
    public ConflictSolverHandler getSolverHandler() {
        return this.solverHandler;
    }

    @NotNull
    public CompareViewSettings getCompareSettings() {
        return this.compareSettings;
    }

    @NotNull
    public ConflictActions getActions() {
        return this.actions;
    }

    @NotNull
    public Preferences getPreferences() {
        return this.preferences;
    }

    @NotNull
    public LayoutSettings getLayoutSettings() {
        return this.layoutSettings;
    }

    @NotNull
    public SearchOptionsHolder getSearchOptions() {
        return this.searchOptions;
    }

    @NotNull
    public ProgressMonitor getMonitor() {
        return this.monitor;
    }
}
