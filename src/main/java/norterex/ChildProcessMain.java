package norterex;

import java.io.File;

/**
 * Base of a helper program that git or hg starts: it reads what the launching NorteRex told it
 * through the system properties of the Java command line (see ScriptLauncher).
 */
public abstract class ChildProcessMain {
    /**
     * Name of the Log4j configuration that a helper program reads from its log directory.
     */
    public static final String LOG_CONFIG_FILE = "log4j.properties";

    protected ChildProcessMain() {
    }

    /**
     * The folder for the helper's logs: the temporary folder of the launching NorteRex.
     */
    protected static File getLogDirectory() {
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
        return getLogDirectory();
    }

    /**
     * Creates the temporary folder if needed and configures logging from it.
     */
    protected static void prepareTempDir(File tempDir) {
        tempDir.mkdirs();
        initLogging(tempDir);
    }

    /**
     * The local port on which the launching NorteRex listens for the helper's requests.
     */
    protected static int getPort() {
        return Integer.parseInt(requireProperty("norterex.port"));
    }

    /**
     * The id under which the launcher is registered in the launching NorteRex.
     */
    protected static long getId() {
        return Long.parseLong(requireProperty("norterex.id"));
    }

    /**
     * Whether the streams between git and the helper are copied into log files, for debugging.
     */
    protected static boolean isLogStreams() {
        return Boolean.getBoolean("norterex.logStreams");
    }

    /**
     * Configures Log4j from the configuration file in the log folder, if there is one; otherwise
     * the default sinks stay in place.
     */
    protected static void initLogging(File logsDir) {
        File configFile = new File(logsDir, LOG_CONFIG_FILE);
        if (configFile.isFile()) {
            LogManager.setFactory(Log4jLogSinkFactory.fromFile(configFile));
        }
    }

    private static String requireProperty(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("System property '" + name + "' is not set.");
        }
        return value.trim();
    }
}
