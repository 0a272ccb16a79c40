package norterex;

/**
 * A window that shows one repository; the opener activates it instead of opening the repository a
 * second time.
 */
public interface RepositoryFrame {
    ProjectRoot getRepoSettings();

    ProjectContext getRepository();

    void setActive(boolean active);

    void activate();
}
