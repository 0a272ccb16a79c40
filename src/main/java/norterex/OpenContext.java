package norterex;

/**
 * What opening changes from the changes view needs: the prompter that confirms opening many files
 * and holds the directory opener's settings, and the options of the view that the opener runs
 * with.
 */
public interface OpenContext {
    /**
     * The prompter also supplies the directory open settings, so callers need only this object.
     */
    Prompter getPrompter();

    ProcessListener getViewOptions();

    /**
     * Asks before many changes are opened at once, and knows how directories are opened.
     */
    interface Prompter {
        /**
         * True when the given number of changes may be opened.
         */
        boolean confirmOpen(int count, String title, String message, Context context);

        /**
         * The settings the directory opener runs with.
         */
        DirectoryOpenSettings getOpenSettings();
    }
}
