package norterex;

/**
 * Project settings with options, review state and listener.
 */
public interface HgProjectSettings extends BaseProjectSettings {
    ProjectOptions getOptions();

    ReviewState getReviewState();

    Listener2 getListener();
}
