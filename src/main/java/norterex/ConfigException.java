package norterex;

/**
 * A config exception.
 */
public class ConfigException extends VcsException {

    /**
     * An unchecked config error built on VcsException.
     */
    public ConfigException() {
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }

    public ConfigException(String message) {
        super(message);
    }
}
