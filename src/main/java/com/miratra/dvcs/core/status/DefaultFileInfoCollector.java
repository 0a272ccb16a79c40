package com.miratra.dvcs.core.status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import norterex.FileSystemEntryKind;
import norterex.FileUtils;
import norterex.MergeOutput;
import norterex.ProcessListener;
import norterex.VfsPath;

/**
 * Plain java.io collector, used when NIO is unavailable or cannot handle the path.
 */
public class DefaultFileInfoCollector implements FileInfoCollector {
	@Override
	public String getName() {
		return "Default";
	}

	@Override
	public MergeOutput collect(File rootFile, VfsPath parentName, ProcessListener options, Boolean normalizeCase) {
		// A missing or non-directory root yields an output with neither a directory entry nor
		// children.
		if (!rootFile.isDirectory()) {
			return new MergeOutput(null, null);
		}

		// The directory entry carries zero timestamp and size, and is always included and not
		// hidden.
		FileEntry directoryInfo = new FileEntry(
				parentName, rootFile, FileSystemEntryKind.DIR, true, false, 0L, 0L, null);
		List<FileInfo> infos = new ArrayList<>();
		List<File> files;
		if (normalizeCase == null) {
			files = FileUtils.listFileArray(rootFile);
		} else if (normalizeCase) {
			files = FileUtils.listChildFiles(rootFile);
		} else {
			files = FileUtils.listNormalizedChildFiles(rootFile);
		}
		for (File file : files) {
			// Every child is marked included without checking any filter.
			FileInfo info = FileEntry.create(file, VfsPath.resolve(parentName, file.getName()), options, true);
			infos.add(info);
		}
		return new MergeOutput(directoryInfo, infos);
	}
}
