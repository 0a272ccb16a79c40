package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the application menu needs: the current frame, the open command, the selected files and
 * repository, the history and blame views and the menu settings.
 */
public interface ApplicationContext {
    /**
     * The application's frames with their action context.
     */
    @NotNull
    FrameManagerHolder getFrame();

    /**
     * The command that opens a repository.
     */
    @NotNull
    RepositoryWizardOpener getOpenCommand();

    /**
     * The project of the active window, whose paths the copy action copies.
     */
    @NotNull
    ActiveProject getFileSelection();

    /**
     * The repository of the active window, which the copy and open-in-explorer actions act on.
     */
    @NotNull
    ProjectContext getRepository();

    /**
     * Opens the history of a location that the user chooses; getBlameView has the same type but
     * opens a blame.
     */
    @NotNull
    HistoryOpener getHistoryView();

    /** Opens the blame of a file that the user chooses. */
    @NotNull
    HistoryOpener getBlameView();

    @NotNull
    AppSettingsHolder getSettingsHolder();

    /** The settings, which are saved when the last window closes and the application ends. */
    @NotNull
    SettingsManager getSettingsManager();
}
