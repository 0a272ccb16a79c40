package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.CredentialProvider;
import norterex.PathAliasMap;

/**
 * The SSH credentials of one user at one host as the credential store keeps them.
 */
public final class SshCredential extends SshCredentials
{
	private SshCredential( final CredentialProvider provider )
	{
		super( provider );
	}

	@NotNull
	public static SshCredential create( final CredentialProvider provider )
	{
		return new SshCredential( provider );
	}

	public String getUserName()
	{
		return getUser();
	}

	public String getHostName()
	{
		return getHost();
	}

	/**
	 * Names the private key file, with the resolver's aliases, or tells that a password is used.
	 */
	public String getDetails( final PathAliasMap resolver )
	{
		// A private key with a file takes precedence over a password.
		if( getPrivateKey() != null && getPrivateKey().getFile() != null )
		{
			return "private key: " + resolver.expand( getPrivateKey().getFile().getAbsolutePath() );
		}
		// Null when there is neither a key file nor a stored password.
		return hasStoredPassword() ? "password" : null;
	}
}
