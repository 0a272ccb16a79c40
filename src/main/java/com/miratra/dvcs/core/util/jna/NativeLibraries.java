package com.miratra.dvcs.core.util.jna;

import com.sun.jna.Native;

import norterex.LogManager;
import norterex.LogSink;
import norterex.Platform;

public class NativeLibraries {
	/**
	 * Calling this forces class loading, which runs the static initializer that loads the
	 * libraries.
	 */
	public static void ensureInitialized() {
		/* ensure that static initializer has run (already did) */
	}

	private static void loadLibraries() {
		// If loading fails, both handles are set to null, and callers must accept null.
		if (Platform.isWindows() && !Platform.isOs2()) {
			try {
				kernel32 = Native.loadLibrary("Kernel32", CdKernel32Library.class);
				win32 = Native.loadLibrary("Shell32", CdWin32Library.class);
				log.info("JNA initialized.");
			} catch (Throwable e) {
				log.info(e.getMessage());
				kernel32 = null;
				win32 = null;
			}
		}
		// If getuid or getgid fails, the id is -1 even though the library itself loaded.
		if (Platform.isMac() || Platform.isLinux() || Platform.isLinux() || Platform.isBsd()) {
			try {
				cLibrary = Native.loadLibrary("c", CdCLibrary.class);
				try {
					uid = cLibrary.getuid();
				} catch (Throwable e) {
					uid = -1;
				}
				try {
					gid = cLibrary.getgid();
				} catch (Throwable e) {
					gid = -1;
				}
				log.info("JNA initialized.");
			} catch (Throwable e) {
				log.info(e.getMessage());
				cLibrary = null;
			}
		}
	}

	/**
	 * Returns null if the C library could not be loaded or the platform is not Unix-like.
	 */
	public static synchronized CdCLibrary getCLibrary() {
		return cLibrary;
	}

	public static int getUid() {
		return uid;
	}

	public static int getGid() {
		return gid;
	}

	private static final LogSink log = LogManager.getLogSink("norterex.jna");

	private static CdKernel32Library kernel32;
	private static CdCLibrary cLibrary;
	private static CdWin32Library win32;
	/**
	 * Both stay -1 until loading succeeds and whenever the call fails.
	 */
	private volatile static int uid = -1;
	private volatile static int gid = -1;

	static {
		loadLibraries();
	}
}
