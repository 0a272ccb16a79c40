package norterex;

import com.miratra.dvcs.transport.ssh.SshGateway;
import com.miratra.dvcs.transport.ssh.SshGatewayImpl;
import com.miratra.dvcs.transport.ssh.SshSettings;
import com.miratra.norterex.transport.askpass.AskPassSession;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the transports of Git commands: GIT_SSH points at the built-in SSH client, which
 * connects through this program's gateway, or at the system's SSH client run unattended; with a
 * prompt registry GIT_ASKPASS points at the password prompt, which asks through this program.
 */
public final class SshConnector implements SshProvider {

    private final SshGateway gateway;
    private final CredentialStore credentials;
    private final ProcessListener listener;
    private final File tempDir;
    private final int port;
    private final boolean useOwnSshClient;
    @Nullable
    private final Context context;
    @Nullable
    private final PromptRegistry prompts;

    /**
     * The built-in client is used only when the settings choose it, the command may ask the user
     * (ssh) and this program listens on a local port for the client.
     */
    @NotNull
    public static SshProvider create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                     @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port, boolean ssh,
                                     @Nullable Context context) {
        // Without a prompt registry GIT_ASKPASS is not set up and only the SSH client is started.
        return create(gateway, sessionFactory, settings, credentials, executor, port, ssh, context, null);
    }

    /**
     * The password prompt is used where the registry is given and this program listens on a local
     * port for it.
     */
    @NotNull
    public static SshProvider create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                     @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port, boolean ssh,
                                     @Nullable Context context, @Nullable PromptRegistry prompts) {
        // Without a local port (port <= 0) neither the built-in client nor the password prompt can
        // reach this program, so both are turned off here. The executor serves as the process
        // listener.
        return new SshConnector(gateway, credentials, executor, TempDirs.getTempDir(), port,
                                ssh && settings.isUseOwnSshClient() && port > 0, context, port > 0 ? prompts : null);
    }

    private SshConnector(@NotNull SshGateway gateway, @NotNull CredentialStore credentials, @NotNull ProcessListener listener,
                         @NotNull File tempDir, int port, boolean useOwnSshClient, @Nullable Context context,
                         @Nullable PromptRegistry prompts) {
        this.gateway = gateway;
        this.credentials = credentials;
        this.listener = listener;
        this.tempDir = tempDir;
        this.port = port;
        this.useOwnSshClient = useOwnSshClient;
        this.context = context;
        this.prompts = prompts;
    }

    public ExtensionProcess open(String address) throws OperationCancelledException, TransportException {
        // A null address is passed on as an empty string.
        final ExtensionProcess ssh = SshGatewayImpl.openConnection(StringUtil.nullToEmpty(address), "GIT_SSH", credentials, context, port,
                                                                   gateway, tempDir, listener, useOwnSshClient);
        // Without prompts the SSH process alone is the transport.
        if (prompts == null) {
            return ssh;
        }
        // The prompt gets the same address, port, temp directory and listener as the SSH process,
        // and both are wrapped in one composite transport.
        final ExtensionProcess askPass = new LaunchHookProcess(AskPassSession.create(StringUtil.nullToEmpty(address), prompts, tempDir, port,
                                                                                     listener, null, context));
        return new CompositeTransport(ssh, askPass, listener, new TransportListener(context), context);
    }
}
