package norterex;

/**
 * The run of a command that an ExtensionProcess served, handed to its cleanup when the command has
 * ended.
 */
public interface ExecutionContext {
    /**
     * How the command ended; failure_authentication where the remote refused the credentials.
     */
    ExecutionStatus getStatus();
}
