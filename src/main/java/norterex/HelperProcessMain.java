package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Base of a helper program that asks the launching NorteRex for an answer, such as a password,
 * under the id of its launcher.
 */
public abstract class HelperProcessMain extends ChildProcessMain {

    protected HelperProcessMain() {
    }

    /**
     * What the launcher was made for, such as the remote address that git asks the credentials
     * of; empty when it set none.
     */
    protected static String getPrompt() {
        // Empty when the norterex.prompt system property is not set in the child process.
        return System.getProperty("norterex.prompt", "");
    }

    /**
     * The id of the launcher that the request is filed under.
     */
    protected static long getRequestId() {
        // The id under which the launcher registered what the helper may ask.
        return getId();
    }

    /**
     * The folder for the helper's logs, as for the other helper programs.
     */
    protected static File getRequestFile() {
        return getLogDirectory();
    }

    /**
     * Creates the log folder if needed and configures logging from it, before anything is logged:
     * the answer goes to stdout, which the default sinks would write into.
     */
    protected static void prepareRequestFile(File logsDir) throws IOException {
        // An existing folder is reused. The method throws only when the folder is missing and
        // mkdirs fails.
        if (!logsDir.isDirectory() && !logsDir.mkdirs()) {
            throw new IOException("Could not create " + logsDir.getAbsolutePath());
        }
        initLogging(logsDir);
    }
}
