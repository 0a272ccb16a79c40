package norterex;

/**
 * Says whether opening a repository replaces the project shown in an existing window; handed
 * on to the task that opens it.
 */
public interface replaceExisting {
    boolean replaces(ProjectWindow window);
}
