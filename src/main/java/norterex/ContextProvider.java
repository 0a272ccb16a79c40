package norterex;

/**
 * Hands the window's contexts to the actions that it creates; implemented by the application
 * controller and by each project window.
 */
public interface ContextProvider extends MergeSourceFactory {
    /**
     * Where the actions keep the choices that the user made last, such as whether a cherry-pick
     * commits.
     */
    BooleanStore getBooleanStore();

    /**
     * Opens the three-way Index Editor of a file.
     */
    IndexEditorFactory getEditorFactory();

    /**
     * Opens a conflicted file in the tool that merges it.
     */
    RefHandler getIgnoreRules();

    /**
     * Opens the comparisons of changed files.
     */
    CompareDispatcher getLogger();

    /**
     * Opens a file in the tool that solves its conflicts.
     */
    FileOpener getRemotes();
}
