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
     * The text that the launcher wants shown with the request, empty when it set none.
     */
    protected static String getPrompt() {
        return System.getProperty("norterex.prompt", "");
    }

    /**
     * The id of the launcher that the request is filed under.
     */
    protected static long getRequestId() {
        return getId();
    }

    /**
     * The file of this request in the launcher's temporary folder.
     */
    protected static File getRequestFile() {
        return new File(getLogDirectory(), "norterex-request-" + getId());
    }

    /**
     * Removes what an earlier request left in the file and makes sure its folder exists.
     */
    protected static void prepareRequestFile(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete " + file.getAbsolutePath());
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir.getAbsolutePath());
        }
    }
}
