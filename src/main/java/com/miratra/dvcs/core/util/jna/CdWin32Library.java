package com.miratra.dvcs.core.util.jna;

import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

/**
 * JNA mapping of Shell32 calls using the stdcall convention.
 */
public interface CdWin32Library extends StdCallLibrary {

	NativeLongType SHGetFolderPathW(Pointer hwndOwner, int nFolder, Pointer hToken, NativeIntType dwFlags, char pszPath[]);

	NativeIntType SHGFP_TYPE_CURRENT = new NativeIntType(0L);
	NativeIntType SHGFP_TYPE_DEFAULT = new NativeIntType(1L);

	/**
	 * Folder IDs for the per-user and all-user application data folders.
	 */
	int CSIDL_APPDATA = 0x001a;
	int CSIDL_COMMON_APPDATA = 0x0023;
}
