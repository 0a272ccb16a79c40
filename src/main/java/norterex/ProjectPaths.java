package norterex;

/**
 * The user images (gravatars) of commit authors, as the project services hand them on to the
 * views and blame frames that they open.
 */
public interface ProjectPaths {
}
