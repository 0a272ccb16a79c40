package norterex;

/**
 * Creates the state objects of a window: the state of a project's repository and the tool bar
 * that the window's menu builder defines.
 */
public interface StateFactory {
    /**
     * Gives the state object for the repository of the given project.
     */
    RepoState getRepoState(ProjectInfo projectInfo);

    ToolbarStructure getToolbarState(MenuStructureBuilder menuBuilder);
}
