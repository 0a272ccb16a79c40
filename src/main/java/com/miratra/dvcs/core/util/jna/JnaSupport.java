package com.miratra.dvcs.core.util.jna;

import java.io.File;

import norterex.FileSystemEntryKind;
import norterex.LogManager;
import norterex.LogSink;

/**
 * Gate for native file calls; each one returns null or false when JNA cannot be used.
 */
public class JnaSupport {
	private static boolean available = false;
	private static boolean enabled = true;

	private static final LogSink log = LogManager.getLogSink("norterex.jna");

	static {
		try {
			// Falls back to the system loader when this class was loaded by the bootstrap loader.
			ClassLoader contextClassLoader = JnaSupport.class.getClassLoader();
			if (contextClassLoader == null) {
				contextClassLoader = ClassLoader.getSystemClassLoader();
			}
			// JNA counts as available only if its Library class can be loaded.
			if (contextClassLoader != null && contextClassLoader.loadClass("com.sun.jna.Library") != null) {
				available = true;
			}
		} catch (ClassNotFoundException e) {
			available = false;
			log.warn(e.getMessage());
		}
	}

	public static boolean isAvailable() {
		synchronized (JnaSupport.class) {
			// Both the class check and the enabled flag are needed.
			return available && enabled; 
		}
	}

	public static FileSystemEntryKind detectKind(File file) {
		if (isAvailable()) {
			// Returns null, not a kind, when JNA is absent, so the caller must pick its own
			// fallback.
			return NativeFileUtils.getFileType(file);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("  JNA not present");
			}
			return null;
		}
	}

	/**
	 * Null means unknown, not "not hidden".
	 */
	public static Boolean isHidden(File file) {
		if (!isAvailable()) {
			return null;
		}
		return file.isHidden();
	}

	public static String readSymlinkTarget(File file) {
		if (!isAvailable()) {
			return null;
		}
		return NativeFileUtils.readLink(file);
	}

	/**
	 * False means either that JNA was unavailable or that the native call failed.
	 */
	public static boolean setExecutable(File file, boolean executable) {
		if (!isAvailable()) {
			return false;
		}
		return NativeFileUtils.setExecutable(file, executable);
	}

	public static boolean createSymlink(File link, String target) {
		if (!isAvailable()) {
			return false;
		}
		return NativeFileUtils.createSymlink(link, target);
	}
}
