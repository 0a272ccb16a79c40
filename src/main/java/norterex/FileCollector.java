package norterex;

import java.io.File;
import java.util.Collection;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.WorkingTreeOptions2;

/**
 * Only records the file; the repository, options, attributes and object id are ignored.
 */
class FileCollector implements FallbackFileWriter {
   private final Collection files;

   public FileCollector(Collection files) {
      this.files = files;
   }

   public void write(Repository repository, WorkingTreeOptions2 workingTreeOptions, FileSystemAccess writeOptions, File file, EolAttributesCollector attributes, ObjectKey objectId) {
      files.add(file);
   }
}
