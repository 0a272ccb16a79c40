package com.miratra.dvcs.core.util.jna;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * JNA mapping of C library functions; the return values follow C conventions.
 */
public interface CdCLibrary extends Library {
	int readlink(String path, Pointer buf, int bufsiz);

	int chmod(String file, int mode);

	int getuid();

	int getgid();

	int symlink(String target, String link);

	/**
	 * These take the stat structure version as their first argument.
	 */
	int __lxstat64(int struct_version, String path, Pointer stat);

	int __xstat64(int struct_version, String path, Pointer stat);

	int stat(String path, Pointer stat);

	int lstat(String path, Pointer stat);
}
