package norterex;

/**
 * Opens project windows on requests that come from outside the window, such as a command sent
 * by a second start of the program.
 */
public interface FrameOpener {
    /**
     * Opens the window the program shows when started without a project.
     */
    void openDefaultFrame();

    /**
     * Opens a window for the given project, or brings its window to front.
     */
    void openFrame(CloneHolder project);
}
