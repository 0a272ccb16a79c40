package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Calls around the edits that a commit makes: opening the branch directory, deleting it before a
 * replacement, adding it, and replaying each deleted path. NONE does nothing; another hook can, for example,
 * add properties or stop the commit at one of these points.
 */
interface EditHooks {

    /**
     * Every method is empty, so passing NONE leaves the commit's edits exactly as the editor makes
     * them.
     */
    EditHooks NONE = new EditHooks() {
        public void beforeOpenDir(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void afterOpenDir(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void beforeDeleteEntry(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void afterDeleteEntry(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void beforeAddDir(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void afterAddDir(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void beforeReplay(@NotNull PathEditor editor, @NotNull String path) {
        }

        public void afterReplay(@NotNull PathEditor editor, @NotNull String path) {
        }
    };

    /**
     * Called before the branch directory is opened in the editor; afterOpenDir follows once it is
     * open.
     */
    void beforeOpenDir(@NotNull PathEditor editor, @NotNull String path);

    void afterOpenDir(@NotNull PathEditor editor, @NotNull String path);

    /**
     * Around deleting the branch directory so that its replacement can be added in its place.
     */
    void beforeDeleteEntry(@NotNull PathEditor editor, @NotNull String path);

    void afterDeleteEntry(@NotNull PathEditor editor, @NotNull String path);

    /**
     * Around adding the branch directory anew, after any deletion of the old one.
     */
    void beforeAddDir(@NotNull PathEditor editor, @NotNull String path);

    void afterAddDir(@NotNull PathEditor editor, @NotNull String path);

    /**
     * Before a changed path that the commit deletes is replayed into the editor.
     */
    void beforeReplay(@NotNull PathEditor editor, @NotNull String path);

    void afterReplay(@NotNull PathEditor editor, @NotNull String path);
}
