package norterex;

import java.io.File;
import java.util.Properties;

/**
 * Base of a helper program that git or hg starts: it reads what the launching NorteRex told it
 * through the system properties of the Java command line (see ScriptLauncher).
 */
public abstract class ChildProcessMain {
    /**
     * Name of the Log4j configuration that a helper program reads from its log directory.
     */
    public static final String LOG_CONFIG_FILE = "log4j.properties";

    /**
     * The log file that the helper programs write to when the log folder holds no configuration.
     */
    public static final String LOG_FILE = "norterex-helpers.log";

    protected ChildProcessMain() {
    }

    /**
     * The folder for the helper's logs: the temporary folder of the launching NorteRex.
     */
    protected static File getLogDirectory() {
        // A missing or empty property falls back to the JVM's java.io.tmpdir.
        String tempDir = System.getProperty("norterex.tempDir");
        if (tempDir == null || tempDir.length() == 0) {
            tempDir = System.getProperty("java.io.tmpdir");
        }
        return new File(tempDir);
    }

    /**
     * The temporary folder of the launching NorteRex, in which the helper keeps its files.
     */
    protected static File getTempDir() {
        // Same folder as the log directory, so logs and temporary files sit together.
        return getLogDirectory();
    }

    /**
     * Creates the temporary folder if needed and configures logging from it.
     */
    protected static void prepareTempDir(File tempDir) {
        // mkdirs does nothing for a folder that already exists. Logging is configured only after
        // the folder exists.
        tempDir.mkdirs();
        initLogging(tempDir);
    }

    /**
     * The local port on which the launching NorteRex listens for the helper's requests.
     */
    protected static int getPort() {
        // Throws NumberFormatException for a value that is not a number; surrounding spaces are
        // trimmed first.
        return Integer.parseInt(requireProperty("norterex.port"));
    }

    /**
     * The id under which the launcher is registered in the launching NorteRex.
     */
    protected static long getId() {
        // Same rules as getPort, parsed as a long.
        return Long.parseLong(requireProperty("norterex.id"));
    }

    /**
     * Whether the streams between git and the helper are copied into log files, for debugging.
     */
    protected static boolean isLogStreams() {
        // true only when the property equals "true", ignoring case; an absent property means
        // false.
        return Boolean.getBoolean("norterex.logStreams");
    }

    /**
     * Configures Log4j from the configuration file in the log folder, if there is one; otherwise
     * warnings and errors go to the helpers' log file there. The console sinks would write into
     * stdout, which carries the helper's answer to git or hg.
     */
    protected static void initLogging(File logsDir) {
        File configFile = new File(logsDir, LOG_CONFIG_FILE);
        // A configuration file in the folder replaces the default setup below entirely.
        if (configFile.isFile()) {
            LogManager.setFactory(Log4jLogSinkFactory.fromFile(configFile));
            return;
        }
        Properties configuration = new Properties();
        // Only the file appender is attached, at WARN and above.
        configuration.setProperty("log4j.rootLogger", "WARN, file");
        configuration.setProperty("log4j.appender.file", "org.apache.log4j.FileAppender");
        // Absolute path, so the location does not depend on the helper's working directory.
        configuration.setProperty("log4j.appender.file.File", new File(logsDir, LOG_FILE).getAbsolutePath());
        configuration.setProperty("log4j.appender.file.layout", "org.apache.log4j.PatternLayout");
        // Gives lines such as "14:03:07.125 WARN  [main] norterex.X - text"; %-5p pads the level
        // to five characters.
        configuration.setProperty("log4j.appender.file.layout.ConversionPattern", "%d{HH:mm:ss.SSS} %-5p [%t] %c - %m%n");
        LogManager.setFactory(Log4jLogSinkFactory.fromProperties(configuration));
    }

    /**
     * Throws when the property is absent; the value is returned trimmed.
     */
    private static String requireProperty(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("System property '" + name + "' is not set.");
        }
        return value.trim();
    }
}
