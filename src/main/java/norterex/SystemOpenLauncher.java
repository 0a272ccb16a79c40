package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;

/**
 * Opens a file through SWT's Program.launch. On Linux a failed launch retries via LinuxCommands,
 * and any remaining failure is reported in a dialog.
 */
class SystemOpenLauncher implements Launcher {
  final File file;
  final ProcessListener console;
  final Context shell;
  final FileTypeOpener type;

  SystemOpenLauncher(FileTypeOpener type, File file, ProcessListener console, Context shell) {
    this.type = type;
    this.file = file;
    this.console = console;
    this.shell = shell;
  }

  public void launch() {
    if(Program.launch(this.file.getAbsolutePath())) {
      return;
    }

    if(Platform.isLinux()) {
      try {
        LinuxCommands.openFile(this.file, this.console);
        return;
      } catch (IOException e) {
        // fall through to the error message below
      }
    }

    ConflictChecker.showWithParent("Open", "Could not open file \'" + this.file.getName() + "\'.", "Maybe there is no application defined which can handle this file and you have to explicitly configure the external tool in the preferences.", false, this.shell);
  }
}
