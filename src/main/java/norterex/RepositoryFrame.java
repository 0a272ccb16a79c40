package norterex;

/**
 * A window that shows one repository; the opener activates it instead of opening the repository a
 * second time.
 */
public interface RepositoryFrame {
    ProjectRoot getRepoSettings();

    /**
     * The path within the repository that the window shows.
     */
    VfsPath getRepository();

    void setActive(boolean active);

    void activate();
}
