package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.io.IOException;

import norterex.Guard;

/**
 * Versatile authentication helper for a connection object.
 *
 *
 */
final class SshAuthenticator
{

	private final File keyFile;
	private final String passphrase;

	final String password;

	/**
	 * Exactly one mode is allowed: a key file with a non-null passphrase and no password, or no
	 * key file and a non-null password.
	 */
	public SshAuthenticator( final File keyFile, final String passphrase, final String password )
	{
		verifyCredentials( keyFile, passphrase, password );

		this.keyFile = keyFile;
		this.passphrase = passphrase;
		this.password = password;
	}

	/**
	 * Tries a single method: public key if a key file is set, else keyboard-interactive if
	 * requested, else password. Any rejection throws IOException, so the caller can retry with new
	 * credentials.
	 */
	public void authenticate( final String userName, final Connection connection, final boolean tryKeyboardInteractive ) throws IOException
	{
		if( keyFile != null )
		{
			SshConnectionManager.log.debug( "trying to login as " + userName + " using the private key file " + keyFile.getAbsolutePath() );
			if( !connection.authenticateWithPublicKey( userName, keyFile, passphrase ) )
				throw new IOException( "pubkey authentication failed" );
		}
		else if( tryKeyboardInteractive )
		{
			SshConnectionManager.log.debug( "trying to login as " + userName + " using a keyboard interactive" );
			if( !connection.authenticateWithKeyboardInteractive( userName, new PasswordChallengeCallback( this ) ) )
				throw new IOException( "keyboard interactive authentication failed" );
		}
		else
		{
			SshConnectionManager.log.debug( "trying to login as " + userName + " using a password" );
			if( !connection.authenticateWithPassword( userName, password ) )
				throw new IOException( "password authentication failed" );
		}

		SshConnectionManager.log.debug( "login succeeded" );
	}

	private static void verifyCredentials( final File keyFile, final String passphrase, final String password )
	{
		if( keyFile != null )
		{
			Guard.requireNonNull( passphrase );
			Guard.require( password == null );
		}
		else
		{
			Guard.require( passphrase == null );
			Guard.requireNonNull( password );
		}
	}

}
