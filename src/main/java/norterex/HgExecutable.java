package norterex;

import com.miratra.hgapp.file.state.transport.HgTransport;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * The Mercurial executable with what running it needs; the counterpart of RepositorySettings for
 * Git.
 */
public final class HgExecutable {

  private static final LogSink LOG = LogManager.getLogSink("norterex.hg");
  /**
   * Group 1 is the text after "(version " up to the first ')' or '+'. A '+' suffix such as a local
   * build tag is dropped.
   */
  private static final Pattern VERSION = Pattern.compile("\\(version ([^)+]+)[^)]*\\)");

  /**
   * Versions already queried, by executable; cleared when the configured executable changes.
   */
  private static final Map<File, String> VERSIONS = new HashMap<File, String>();

  @Nullable private final File executable;
  private final Object processContext;
  private final Object environment;
  private final Object transportHandler;

  public HgExecutable(@Nullable File executable, TaskExecutor executor, HgTransport transport,
                          AppTransportResultHandler handler) {
    // The two constructors fill the same three fields with different kinds of object. Readers of
    // those fields must check the type first.
    this(executable, (Object) executor, (Object) transport, (Object) handler);
  }

  public HgExecutable(@Nullable File executable, ProcessListener processListener,
                          ProcessDefaults environment, HgOptions options) {
    this(executable, (Object) processListener, (Object) environment, (Object) options);
  }

  private HgExecutable(File executable, Object processContext, Object environment, Object transportHandler) {
    this.executable = executable;
    this.processContext = processContext;
    this.environment = environment;
    this.transportHandler = transportHandler;
  }

  /**
   * Called when the user configures another executable, so versions are queried again.
   */
  public static void executableChanged() {
    synchronized (VERSIONS) {
      VERSIONS.clear();
    }
  }

  @Nullable
  public File getExecutable() {
    return executable;
  }

  /**
   * The transport that hg commands reaching a remote run with, or null for settings without one.
   */
  @Nullable
  public HgTransport getTransport() {
    // Only an HgTransport given as the transport of the first constructor is returned. For the
    // second constructor this is null unless its ProcessDefaults is itself an HgTransport.
    return environment instanceof HgTransport ? (HgTransport) environment : null;
  }

  /**
   * Mercurial is enabled when an executable is configured.
   */
  public boolean isHgEnabled() {
    return executable != null;
  }

  /**
   * Runs "hg version" and returns the version number it prints, or null when the executable does
   * not run or prints no Mercurial version.
   */
  @Nullable
  public String getVersion() {
    if (executable == null) {
      return null;
    }
    synchronized (VERSIONS) {
      // containsKey rather than get, so a cached null from a failed query is returned without
      // running hg again. It is queried again only after release or executableChanged.
      if (VERSIONS.containsKey(executable)) {
        return VERSIONS.get(executable);
      }
    }
    // The lock is not held while hg runs, so parallel first calls may each start a process. The
    // last put wins.
    String version = null;
    try {
      ProcessBuilder builder = new ProcessBuilder(executable.getPath(), "version");
      // A single merged stream is drained, so the process cannot block on a full error pipe.
      builder.redirectErrorStream(true);
      // HGPLAIN makes hg ignore output-changing user settings, so the first line keeps the form
      // the pattern expects.
      builder.environment().put("HGPLAIN", "1");
      Process process = builder.start();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
      try {
        // Reads to the end even after a match, so the process never stalls on a full pipe before
        // waitFor.
        for (String line; (line = reader.readLine()) != null;) {
          Matcher matcher = VERSION.matcher(line);
          if (version == null && line.startsWith("Mercurial") && matcher.find()) {
            version = matcher.group(1).trim();
          }
        }
      } finally {
        reader.close();
      }
      // A non-zero exit discards any version found, and the null is cached.
      if (process.waitFor() != 0) {
        version = null;
      }
    } catch (IOException e) {
      LOG.debug("could not run " + executable + ": " + e.getMessage());
      return null;
    } catch (InterruptedException e) {
      // Restores the interrupt flag for the caller.
      Thread.currentThread().interrupt();
      return null;
    }
    synchronized (VERSIONS) {
      VERSIONS.put(executable, version);
    }
    return version;
  }

  /**
   * Frees what the queries held; no process outlives getVersion, so only the cached answer of an
   * executable that failed is dropped to allow another try.
   */
  public void release() {
    synchronized (VERSIONS) {
      // Only a cached null is dropped. A known version stays until executableChanged.
      if (executable != null && VERSIONS.get(executable) == null) {
        VERSIONS.remove(executable);
      }
    }
  }
}
