package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.util.FS;

/**
 * The file system as JGit detects it for the running platform.
 */
final class DefaultFsProbe implements FsProbe, FileSystemAccess {
   private static final LogSink LOG = LogManager.getLogSink("norterex.core.fs");

   public boolean supportsSymlinks() {
      // Decided by platform alone, without probing; isSymlink probes an actual directory instead.
      return !Platform.isWindows();
   }

   /**
    * Reads the boolean setting first.second from the repository's configuration; unset is
    * false, e.g. ("core", "autocrlf").
    */
   public boolean isSameRepository(GitSvnRepository repository, String first, String second) {
      return repository.getRepository().getConfig().getBoolean(first, second, false);
   }

   public FS getFs() {
      return FS.DETECTED;
   }

   /**
    * Like SvnFsProbe, probes the directory's file system for an executable flag that sticks on a
    * temporary file created inside it.
    */
   public boolean isDirectory(File file) {
      Guard.require(file.isDirectory());
      try {
         // Created inside the probed directory, since executable support belongs to that
         // directory's file system.
         File testFile = File.createTempFile("norterex", null, file);
         try {
            FS fs = getFs();
            // All three must hold: the file system claims support, the flag can be set, and it
            // reads back.
            return fs.supportsExecute() && fs.setExecute(testFile, true) && fs.canExecute(testFile);
         } finally {
            // Deleted even when the probe throws; a failed delete is ignored.
            testFile.delete();
         }
      } catch (IOException e) {
         LOG.warn(e.getMessage(), e);
         return false;
      }
   }

   /**
    * Probes the directory's file system for symbolic links: one is created to a temporary file
    * and must read back with the same target.
    */
   public boolean isSymlink(File file) {
      Guard.require(file.isDirectory());
      try {
         File testFile = File.createTempFile("norterex", null, file);
         // Created and deleted at once only to get a unique free name for the link.
         File testLink = File.createTempFile("norterex", null, file);
         testLink.delete();
         try {
            // A relative target of just the file's name resolves within the same directory and
            // compares exactly on read-back.
            Path target = new File(testFile.getName()).toPath();
            Files.createSymbolicLink(testLink.toPath(), target);
            return target.equals(Files.readSymbolicLink(testLink.toPath()));
         } catch (IOException | UnsupportedOperationException e) {
            return false;
         } finally {
            testLink.delete();
            testFile.delete();
         }
      } catch (IOException e) {
         LOG.warn(e.getMessage(), e);
         return false;
      }
   }
}
