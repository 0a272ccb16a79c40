package norterex;

/**
 * The project part of a window, as seen by its scope: the project it shows and the menu builder
 * of its window.
 */
public interface RepoPartView {
    ProjectInfo getProjectInfo();

    /**
     * The builder belongs to the window, so the parts of one window share it.
     */
    MenuStructureBuilder getWorkspace();
}
