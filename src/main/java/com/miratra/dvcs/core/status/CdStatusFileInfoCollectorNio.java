package com.miratra.dvcs.core.status;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import norterex.FileUtil;
import norterex.FileSystemEntryKind;
import norterex.Guard;
import norterex.MergeOutput;
import norterex.OperationException;
import norterex.ProcessListener;
import norterex.UnicodeNormalizer;
import norterex.VfsPath;

public class CdStatusFileInfoCollectorNio implements FileInfoCollector {

	private final FileSystem fileSystem = FileSystems.getDefault();
	private final DefaultFileInfoCollector fallback = new DefaultFileInfoCollector();

	@Override
	public String getName() {
		return "NIO 1.7";
	}

	@Override
	public MergeOutput collect(File rootFile, final VfsPath parentName, final ProcessListener options,
							   final Boolean normalizeCase) throws OperationException {
		final VisitedFileInfo[] results = new VisitedFileInfo[1];
		final List<FileInfo> infos = new ArrayList<>();
		try {
			// Depth 1 visits the root directory itself and its direct children only; no links are
			// followed.
			Files.walkFileTree(fileSystem.getPath(rootFile.getPath()), EnumSet.noneOf(FileVisitOption.class), 1, new Visitor() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
					// The root's own attributes become the directory entry; it keeps the caller's
					// parent name unchanged.
					results[0] = CdStatusFileInfoCollectorNio.createFileInfo(dir.toFile(), parentName, attrs, options);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
					String fileName = file.getFileName().toString();
					String name;
					// A null flag keeps names as the file system reports them; true composes to
					// NFC, false decomposes.
					if (normalizeCase == null) {
						name = fileName;
					} else if (normalizeCase) {
						name = UnicodeNormalizer.normalizeNfc(fileName);
					} else {
						name = UnicodeNormalizer.decomposeExceptIdeographs(fileName);
					}
					VfsPath path = VfsPath.resolve(parentName, name);
					VisitedFileInfo fileInfo = CdStatusFileInfoCollectorNio.createFileInfo(file.toFile(), path, attrs, options);
					infos.add(fileInfo);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			throw new OperationException(e);
		} catch (InvalidPathException e) {
			results[0] = null;
		}
		// A null directory entry means the walk never reached the root, for example when it is not
		// a directory, so the fallback decides the result.
		if (results[0] == null) {
			return fallback.collect(rootFile, parentName, options, normalizeCase);
		}
		if (results[0] == null) {
			return fallback.collect(rootFile, parentName, options, normalizeCase);
		}
		return new MergeOutput(results[0], infos);
	}

	/**
	 * Maps NIO attributes to a file info; directories and other kinds report size 0.
	 */
	static VisitedFileInfo createFileInfo(File file, VfsPath path, BasicFileAttributes attrs, ProcessListener options) {
		FileSystemEntryKind fileKind;
		long size;
		if (attrs.isRegularFile()) {
			fileKind = FileSystemEntryKind.FILE;
			size = attrs.size();
		} else if (attrs.isDirectory()) {
			fileKind = FileSystemEntryKind.DIR;
			size = 0;
		} else if (attrs.isSymbolicLink()) {
			fileKind = FileSystemEntryKind.SYMLINK;
			size = attrs.size();
		} else {
			// Anything that is not a regular file, directory or symbolic link must be "other", or
			// the guard fails.
			Guard.require(attrs.isOther());
			fileKind = FileSystemEntryKind.UNKNOWN;
			size = 0;
		}
		String symlinkTarget = null;
		// The link target is read only where symbolic links are supported; otherwise it stays
		// null.
		if (FileUtil.symlinksSupported && attrs.isSymbolicLink()) {
			symlinkTarget = FileUtil.readSymlinkTarget(file, options);
		}
		return new VisitedFileInfo(path, file, fileKind, size, attrs.lastModifiedTime().toMillis(), attrs.creationTime().toMillis(), symlinkTarget);
	}

	/**
	 * Base visitor that continues on every event, so failures on single entries are skipped
	 * instead of ending the walk.
	 */
	static class Visitor implements FileVisitor<Path> {
		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFileFailed(Path path, IOException exc) {
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
			return FileVisitResult.CONTINUE;
		}
	}
}
