package com.miratra.hgapp.file.state.transport;

import com.miratra.dvcs.transport.ssh.SshGateway;
import com.miratra.dvcs.transport.ssh.SshGatewayImpl;
import com.miratra.dvcs.transport.ssh.SshSettings;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.OperationCancelledException;
import norterex.CompositeTransport;
import norterex.Context;
import norterex.ExtensionProcess;
import norterex.StringUtil;
import norterex.ProcessListener;
import norterex.SshProvider;
import norterex.TempDirs;
import norterex.TransportException;
import norterex.TransportFactory;
import norterex.TransportListener;
import norterex.TransportRegistry;

/**
 * Creates transports that pair an SSH connection with the Mercurial extension process handling
 * HTTP credentials.
 */
public final class ShTransportFactory implements SshProvider {

  private final SshGateway gateway;
  private final TransportRegistry registry;
  private final ShTransportTarget target;
  private final File tempDir;
  private final int port;
  private final boolean useOwnSshClient;
  private final ProcessListener listener;
  private final Context context;

  public static ShTransportFactory create(
      @NotNull SshGateway gateway,
      @NotNull TransportRegistry registry,
      @NotNull SshSettings settings,
      @NotNull ShTransportTarget target,
      @NotNull ProcessListener listener,
      int port,
      @NotNull Context context) {

    return new ShTransportFactory(
        gateway,
        registry,
        target,
        TempDirs.getTempDir(),
        port,
        settings.isUseOwnSshClient() && port > 0,
        listener,
        context);
  }

  public static ShTransportFactory create(
      @NotNull SshGateway gateway,
      @NotNull TransportRegistry registry,
      @NotNull SshSettings settings,
      @NotNull ShTransportTarget target,
      @NotNull ProcessListener listener,
      int port) {

    return new ShTransportFactory(
        gateway,
        registry,
        target,
        TempDirs.getTempDir(),
        port,
        settings.isUseOwnSshClient() && port > 0,
        listener,
        null);
  }

  private ShTransportFactory(
      @NotNull SshGateway gateway,
      @NotNull TransportRegistry registry,
      @NotNull ShTransportTarget target,
      @NotNull File tempDir,
      int port,
      boolean useOwnSshClient,
      @NotNull ProcessListener listener,
      @Nullable Context context) {

    this.gateway = gateway;
    this.registry = registry;
    this.target = target;
    this.tempDir = tempDir;
    this.port = port;
    this.useOwnSshClient = useOwnSshClient;
    this.listener = listener;
    this.context = context;
  }

  @Override
  public ExtensionProcess open(String address) throws OperationCancelledException, TransportException {
    final TransportListener trackingListener = new TransportListener(context);

    ExtensionProcess transport;
    if (useOwnSshClient) {
      transport = SshGatewayImpl.openConnection(
          StringUtil.nullToEmpty(address),
          "ui.ssh",
          target,
          context,
          port,
          gateway,
          tempDir,
          listener,
          true
      );
    } else {
      transport = TransportFactory.DEFAULT.create(address);
    }
    // A new extension process is created for every open, which writes a new script file and
    // registers a new id.
    ExtensionProcess extProcess = ShExtensionProcess.create(
        registry,
        target,
        port,
        tempDir,
        listener,
        context
    );

    return new CompositeTransport(
        transport,
        extProcess,
        listener,
        trackingListener,
        context
    );
  }

}
