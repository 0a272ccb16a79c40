package norterex;

import java.io.File;

/**
 * Shutdown hook that closes the owner's current writer and deletes the temp log file. Errors are
 * swallowed because nothing can be reported during shutdown.
 */
class LogCleanupHook extends Thread {

  final File file;
  final ErrorLog owner;

  LogCleanupHook( ErrorLog owner, File file ) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  public void run() {
    try {
      // Reads the field at run time so a writer reopened by archiving is the one that gets closed.
      owner.writer.close();
      file.delete();
    } catch( Exception e ) {
    }
  }
}
