package com.miratra.hgapp.file.state.transport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dvcs.transport.ssh.SshGateway;
import com.miratra.dvcs.transport.ssh.SshSettings;

import norterex.OperationCancelledException;
import norterex.Context;
import norterex.CredentialStore;
import norterex.ExtensionProcess;
import norterex.SshProvider;
import norterex.SshSessionFactory;
import norterex.TaskExecutor;
import norterex.TransportException;
import norterex.TransportRegistry;

/**
 * How hg reaches remote repositories: over SSH through the program's own SSH client when the
 * settings ask for it, else through the system's ssh.
 */
public final class HgTransport {
  @NotNull
  private final SshProvider ssh;

  /**
   * Private: instances come only from create, which builds the provider.
   */
  private HgTransport(@NotNull SshProvider ssh) {
    this.ssh = ssh;
  }

  /**
   * Without a context, failures of the transport are reported to no window.
   */
  @NotNull
  public static HgTransport create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                   @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port) {
    // The same as the full overload with a null context.
    return create(gateway, sessionFactory, settings, credentials, executor, port, null);
  }

  @NotNull
  public static HgTransport create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                   @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port, @Nullable Context context) {
    // The factory overload is chosen by whether a context is given; both use the one
    // TransportRegistry instance.
    return new HgTransport(context != null
        ? ShTransportFactory.create(gateway, TransportRegistry.getInstance(), settings, credentials, executor, port, context)
        : ShTransportFactory.create(gateway, TransportRegistry.getInstance(), settings, credentials, executor, port));
  }

  /**
   * The transport of one hg command that reaches the address: its environment and command line
   * options let hg ask this program for credentials.
   */
  @NotNull
  public ExtensionProcess open(@NotNull String address) throws OperationCancelledException, TransportException {
    // Each call gives the transport of one command, so one result is not shared between commands.
    return ssh.open(address);
  }

  @Override
  public String toString() {
    return "HgTransport[" + ssh + "]";
  }
}
