package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.WorkingTreeOptions2;

/**
 * Writes the work tree file for one tree entry using the collected EOL attributes.
 */
interface AttributedFileWriter {
	void write(
			String name,
			FileMode mode,
			ObjectKey id,
			Repository repo,
			WorkingTreeOptions2 wto,
			FileSystemAccess fs,
			EolAttributesCollector eac);
}
