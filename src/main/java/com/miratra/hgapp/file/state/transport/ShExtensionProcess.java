package com.miratra.hgapp.file.state.transport;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NotNull;

import norterex.Bootstrap;
import norterex.Cancellable;
import norterex.ChildProcessMain;
import norterex.ClassLocator;
import norterex.Context;
import norterex.HelperProcessClient;
import norterex.ExecutionContext;
import norterex.ExtensionConfig;
import norterex.ExtensionInjector;
import norterex.ExtensionProcess;
import norterex.FileUtils;
import norterex.LogManager;
import norterex.LogSink;
import norterex.OperationException;
import norterex.Platform;
import norterex.ProcessListener;
import norterex.SingleInstanceLock;
import norterex.SystemProperties;
import norterex.TeeInputStream;
import norterex.TransportRegistry;
import norterex.ValidationListener;

/**
 * Writes the norterex_http Mercurial extension script to the temp dir and exposes the environment
 * that lets it start ShHttpMain.
 */
public class ShExtensionProcess implements ExtensionProcess {

  private static final LogSink LOG = LogManager.getLogSink("norterex.transport.injector");
  private static final Random RANDOM = new SecureRandom();

  private final File scriptFile;
  private final File tempDir;
  private final int port;
  private final TransportRegistry registry;
  private final ExtensionInjector injector;

  private final long id;

  public static ExtensionProcess create(
    TransportRegistry registry,
    ExtensionConfig target,
    final int port,
    final File tempDir,
    ProcessListener listener,
    Context context) {

    return new ShExtensionProcess(
        tempDir,
        port,
        registry,
        new ExtensionInjector(target, context),
        listener);
  }

  private ShExtensionProcess(
      File tempDir,
      int port,
      @NotNull TransportRegistry registry,
      @NotNull ExtensionInjector injector,
      @NotNull ProcessListener listener) {
    this.tempDir = tempDir;
    this.port = port;
    this.registry = registry;
    this.injector = injector;

    // Math.abs keeps the id non-negative except for Long.MIN_VALUE, which stays negative.
    id = Math.abs(RANDOM.nextLong());
    scriptFile = writeScript(id, tempDir, listener);

    // The registration is keyed by id so RPC requests carrying norterex.id reach this injector. It
    // is removed again in cleanup.
    registry.register(getId(), injector);
  }

  @NotNull
  @Override
  public Cancellable resolveCancellable(@NotNull Cancellable cancellableParent) {
    return Cancellable.NONE;
  }

  @Override
  public boolean isActive() {
    return injector.isInjected();
  }

  @NotNull
  public final Map getEnvironment() {
    final Map<String, String> environment = new HashMap<>();

    final StringBuilder java = new StringBuilder();
    java.append(SystemProperties.getSystemProperty("java.home"));
    java.append(File.separatorChar);
    java.append("bin");
    java.append(File.separatorChar);
    java.append("java");
    if (Platform.isWindows()) {
      java.append(".exe");
    }

    environment.put("norterex.java", java.toString());
    environment.put("norterex.classpath", buildClasspath());
    environment.put("norterex.mainClass", ShHttpMain.class.getName());
    environment.put("norterex.port", String.valueOf(port));
    environment.put("norterex.tempDir", String.valueOf(tempDir));
    environment.put("norterex.id", String.valueOf(id));
    return environment;
  }

  @Override
  @SneakyThrows
  public final void cleanup(@NotNull ExecutionContext context) {
    // Deletion fails if the file is still held, for example by a running sub-process. In that case
    // the injector is not unregistered.
    if (!scriptFile.delete()) {
      throw new OperationException("Could not delete NorteRex/Hg-extension file '" + scriptFile.getAbsolutePath() + "'. Maybe the sub-process is still running?");
    }
    registry.unregister(injector);
  }

  @Override
  public void start() {
  }

  /**
   * Loads the extension written for this instance into the hg command: "--config
   * extensions.norterex_http=PATH" right after the executable.
   */
  public void validate(
      List command,
      @NotNull ValidationListener listener) {
    final int index = Math.min(1, command.size());
    command.add(index, "--config");
    command.add(index + 1, "extensions.norterex_http=" + scriptFile.getAbsolutePath());
  }

  protected final long getId() {
    return id;
  }

  @SneakyThrows
  private File writeScript(long id, File tempDir, ProcessListener listener) {
    try {
      final File file = createScriptFile("norterex_http", tempDir);
      OutputStream output = new FileOutputStream(file);
      try {
        InputStream input = getClass().getResourceAsStream("/hgext/norterex_http.py");
        try {
          FileUtils.copy(input, output);
        } finally {
          // getResourceAsStream returns null if the resource is missing, and the copy would then
          // fail.
          input.close();
        }
      } finally {
        output.close();
      }
      return file;
    } catch (IOException e) {
      throw new OperationException(e);
    }
  }


  private String buildClasspath() {
    // A set is used because several classes may live in the same jar, and each jar should appear
    // only once.
    final Set<File> jars = new HashSet<File>();
    jars.add(ClassLocator.locate(Connection.class));  // trilead-ssh2
    jars.add(ClassLocator.locate(PropertyConfigurator.class));  // log4j
    jars.add(ClassLocator.locate(SingleInstanceLock.class));
    jars.add(ClassLocator.locate(LogManager.class));
    jars.add(ClassLocator.locate(ChildProcessMain.class));
    jars.add(ClassLocator.locate(TeeInputStream.class));
    jars.add(ClassLocator.locate(Bootstrap.class));

    jars.add(ClassLocator.locate(HelperProcessClient.class));
    jars.add(ClassLocator.locate(ShHttpMain.class));

    final StringBuilder classpath = new StringBuilder();
    for (final File jar : jars) {
      if (classpath.length() > 0) {
        classpath.append(File.pathSeparatorChar);
      }
      classpath.append(jar.getAbsolutePath());
    }
    return classpath.toString();
  }

  // the maximal count of scripts which are tried to create a temp-file for
  private static final int MAX_SCRIPT_COUNT = Integer.getInteger("norterex.script.maxCount", 100);

  private static File createScriptFile(final String prefix, final File dir) throws IOException {
    // Tries norterex_http-0.py, norterex_http-1.py and so on, up to MAX_SCRIPT_COUNT names. Files
    // left over from earlier runs use up names.
    for (int i = 0; i < MAX_SCRIPT_COUNT; i++) {
      final String fileName = prefix + '-' + i + ".py";
      final File file = new File(dir, fileName);
      if (file.createNewFile()) {
        LOG.debug("Created python file " + file);
        return file;
      }
    }
    throw new IOException(
        "Could not create python file in " + dir + " (tried " + MAX_SCRIPT_COUNT + " times). " +
            "Please check, that after exiting NorteRex/Hg no " + prefix + "*-files are left in the directory " + dir + ". " +
            "To increase the max script count, set it using the VM property " + "norterex.script.maxCount" + "."
    );
  }
}
