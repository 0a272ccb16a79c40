package norterex;

/**
 * Gives access to the git of the application, with or without asking the user for what it
 * needs (credentials, an executable that is not set up yet).
 */
public interface GitAccessProvider {
	/**
	 * Returns the access for the given mode; interactive access may ask the user.
	 */
	GitAccessProvider getAccess(boolean interactive);

	ConfigReader getConfigReader();
}
