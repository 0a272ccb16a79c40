package norterex;

import java.io.File;

/**
 * Builds a Launcher for one file with its encoding; output goes to the listener.
 */
public interface LauncherFactory {
  Launcher createLauncher(File currentFile, String encoding, ProcessListener outputListener, Context context);
}
