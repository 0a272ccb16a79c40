package com.miratra.dvcs.core.util.jna;

import com.sun.jna.IntegerType;

/**
 * JNA integer of fixed 4-byte native size, whatever the platform word size.
 */
public class NativeIntType extends IntegerType
{
	public NativeIntType()
	{
		this( 0 );
	}

	public NativeIntType( long value )
	{
		super( 4, value );
	}
}
