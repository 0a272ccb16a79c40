package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.WorkingTreeOptions2;

/**
 * Writes the blob content for a file when the converting writer finds it out of date.
 */
interface FallbackFileWriter {
	void write(
			Repository repo, 
			WorkingTreeOptions2 wto, 
			FileSystemAccess fs,
			File file, 
			EolAttributesCollector eac, 
			ObjectKey blobId);
}
