package norterex;

/**
 * Opens the transport for a remote address: what the git or hg command needs to reach the
 * remote, such as the SSH client it runs.
 */
public interface SshProvider {
    /**
     * The address may be null, and SshConnector treats it as empty.
     */
    ExtensionProcess open(String address) throws OperationCancelledException, TransportException;
}
