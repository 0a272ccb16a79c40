package com.miratra.dvcs.core.util.jna;

import com.sun.jna.NativeLong;

/**
 * JNA NativeLong, sized to the platform C long.
 */
public class NativeLongType extends NativeLong
{
}
