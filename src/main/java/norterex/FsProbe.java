package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

/**
 * File system queries used for repositories; DEFAULT is the shared instance.
 */
public interface FsProbe {
   FsProbe DEFAULT = new DefaultFsProbe();

   boolean supportsSymlinks();

   boolean isSameRepository(GitSvnRepository repository, String first, String second);

   FS getFs();

   boolean isDirectory(File file);

   boolean isSymlink(File file);
}
