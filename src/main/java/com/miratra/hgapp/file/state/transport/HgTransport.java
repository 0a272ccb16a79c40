package com.miratra.hgapp.file.state.transport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dvcs.transport.ssh.SshGateway;
import com.miratra.dvcs.transport.ssh.SshSettings;

import norterex.Context;
import norterex.CredentialStore;
import norterex.SshConnector;
import norterex.SshProvider;
import norterex.SshSessionFactory;
import norterex.TaskExecutor;

/**
 * How hg reaches remote repositories: over SSH through the program's own SSH client when the
 * settings ask for it, else through the system's ssh.
 */
public final class HgTransport {
  @NotNull
  private final SshProvider ssh;

  private HgTransport(@NotNull SshProvider ssh) {
    this.ssh = ssh;
  }

  /**
   * Without a context, failures of the transport are reported to no window.
   */
  @NotNull
  public static HgTransport create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                   @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port) {
    return create(gateway, sessionFactory, settings, credentials, executor, port, null);
  }

  @NotNull
  public static HgTransport create(@NotNull SshGateway gateway, @NotNull SshSessionFactory sessionFactory, @NotNull SshSettings settings,
                                   @NotNull CredentialStore credentials, @NotNull TaskExecutor executor, int port, @Nullable Context context) {
    return new HgTransport(SshConnector.create(gateway, sessionFactory, settings, credentials, executor, port, true, context));
  }

  @Override
  public String toString() {
    return "HgTransport[" + ssh + "]";
  }
}
