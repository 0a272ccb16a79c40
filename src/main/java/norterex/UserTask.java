package norterex;

/**
 * The user-visible task on whose behalf a helper program asks the user, e.g. for a password.
 */
public interface UserTask {
}
