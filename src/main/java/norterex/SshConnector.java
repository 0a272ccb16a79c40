package norterex;

import com.miratra.dvcs.transport.ssh.SshGateway;
import com.miratra.dvcs.transport.ssh.SshGatewayImpl;
import com.miratra.dvcs.transport.ssh.SshSettings;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the transports of Git commands: GIT_SSH points at the built-in SSH client, which
 * connects through this program's gateway, or at the system's SSH client run unattended.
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

    /**
     * The built-in client is used only when the settings choose it, the command may ask the user
     * (ssh) and this program listens on a local port for the client.
     */
    @NotNull
    public static SshProvider create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                     @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port, boolean ssh,
                                     @Nullable Context context) {
        return new SshConnector(gateway, credentials, executor, TempDirs.getTempDir(), port,
                                ssh && settings.isUseOwnSshClient() && port > 0, context);
    }

    private SshConnector(@NotNull SshGateway gateway, @NotNull CredentialStore credentials, @NotNull ProcessListener listener,
                         @NotNull File tempDir, int port, boolean useOwnSshClient, @Nullable Context context) {
        this.gateway = gateway;
        this.credentials = credentials;
        this.listener = listener;
        this.tempDir = tempDir;
        this.port = port;
        this.useOwnSshClient = useOwnSshClient;
        this.context = context;
    }

    public ExtensionProcess open(String address) throws CancelException2, TransportException {
        return SshGatewayImpl.openConnection(StringUtil.nullToEmpty(address), "GIT_SSH", credentials, context, port, gateway, tempDir,
                                             listener, useOwnSshClient);
    }
}
