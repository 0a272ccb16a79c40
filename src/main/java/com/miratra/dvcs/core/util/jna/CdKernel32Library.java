package com.miratra.dvcs.core.util.jna;

import com.sun.jna.win32.StdCallLibrary;

/**
 * JNA mapping of Kernel32 using the stdcall convention; loading it checks that the Windows
 * system library is reachable.
 */
public interface CdKernel32Library extends StdCallLibrary {
}
