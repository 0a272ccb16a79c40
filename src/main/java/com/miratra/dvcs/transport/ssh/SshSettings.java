package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.Persistable;
import norterex.PropertyReader;
import norterex.PropertyWriter;
import norterex.SettingsBuilder;
import norterex.StorageException;

/**
 * Persisted under the key "SshSettings". When the key is absent on read, the current value is kept
 * as the default.
 */
public final class SshSettings implements Persistable
{
	private boolean useOwnSshClient;

	public static SettingsBuilder createDescriptor()
	{
		final SettingsBuilder descriptor = new SettingsBuilder();
		descriptor.register( "SshSettings", SshSettings.class, new SshSettingsFactory() );
		return descriptor;
	}

	public boolean isUseOwnSshClient()
	{
		return useOwnSshClient;
	}

	public void setUseOwnSshClient( boolean useOwnSshClient )
	{
		this.useOwnSshClient = useOwnSshClient;
	}

	public void writeTo( @NotNull PropertyWriter p )
	{
		p.writeBoolean( "useOwnSshClient", useOwnSshClient );
	}

	public void readFrom( @NotNull PropertyReader p ) throws StorageException
	{
		useOwnSshClient = p.readBoolean( "useOwnSshClient", useOwnSshClient );
	}
}
