package com.miratra.dvcs.transport.ssh;

import norterex.CredentialProvider;
import norterex.Passphrase;
import norterex.Persistable;
import norterex.PropertyReader;
import norterex.PropertyWriter;
import norterex.StorageException;

/**
 * Base for persistable SSH helpers; all passphrase storage and loading goes through the one
 * non-null credential provider.
 */
public abstract class AbstractSshHelper implements Persistable
{
	private final CredentialProvider delegate;

	protected AbstractSshHelper( final CredentialProvider delegate )
	{
		if( delegate == null )
			throw new IllegalArgumentException();
		this.delegate = delegate;
	}

	protected final CredentialProvider getDelegate()
	{
		return delegate;
	}

	protected final void send( final PropertyWriter writer, final String key, final Passphrase value )
	{
		delegate.store( writer, key, value );
	}

	protected final Passphrase receive( final PropertyReader reader, final String key ) throws StorageException
	{
		return delegate.load( reader, key );
	}

	/**
	 * Replaces a null passphrase with the provider's "none" value, so callers never get null back.
	 */
	protected final Passphrase withDefault( Passphrase passphrase )
	{
		if( passphrase == null )
			passphrase = delegate.getNone();
		return passphrase;
	}

}
