package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import norterex.AccessCancelledException;
import norterex.CheckFailedException;
import norterex.Context;
import norterex.CredentialContextSource;
import norterex.CredentialSource;
import norterex.CredentialedTextSource;
import norterex.Fonts;
import norterex.LogManager;
import norterex.LogSink;
import norterex.PrivateKeyCredentials;
import norterex.SystemProperties;

/**
 * Opens authenticated connections, prompting the user when needed, and tracks them so close() can
 * shut them all and refuse new ones.
 */
final class SshConnectionManager implements SshUi
{
	public static final LogSink log = LogManager.getLogSink( "norterex.ssh.client.ui" );

	private final Collection connections;
	private boolean closed;
	final CredentialSource credentialStore;
	final CredentialedTextSource keyStore;

	final Context parentWindow;
	private boolean authAborted;

	public static SshUi create( final CredentialSource credentialStore, final Context parentWindow )
	{
		return new SshConnectionManager( credentialStore, parentWindow );
	}

	private SshConnectionManager( final CredentialSource credentialStore, final Context parentWindow )
	{
		if( credentialStore == null )
			throw new IllegalArgumentException();

		connections = new LinkedList();
		this.credentialStore = credentialStore;
		this.parentWindow = parentWindow;
		keyStore = new CredentialedTextSource( null, parentWindow );
	}

	@Override
	public Connection connect( final String user, final String host, final int port, final SshOptions options, final KnownHosts knownHosts )
	{
		if( user == null )
			throw new IllegalArgumentException();
		if( host == null )
			throw new IllegalArgumentException();
		if( options == null )
			throw new IllegalArgumentException();
		if( knownHosts == null )
			throw new IllegalArgumentException();

		try
		{
			final ServerHostKeyVerifier shkv = createHostKeyVerifier( knownHosts );

			SshCredentials credentials = credentialStore.getCredentials( user, host );
			File keyFile = null;
			boolean needPrompt = false;

			// With no stored credentials, defaults are used and a key file is looked up; the user
			// is always prompted before the first attempt.
			if( credentials == null || !credentials.isStored() )
			{
				log.debug( "No credentials found for " + host );
				needPrompt = true;

				credentials = SshCredentials.create( user, host, credentialStore.getDefaults() );
				keyFile = findKeyFile( credentials.getUser(), credentials.getHost(), options );

				final PrivateKeyCredentials privateKeyCredentials;
				if( keyFile != null )
				{
					privateKeyCredentials = credentialStore.getPrivateKeyCredentials( keyFile );
				}
				else
				{
					privateKeyCredentials = null;
				}
				credentials.setPrivateKey( privateKeyCredentials );
			}
			else
			{
				if( !credentials.isAccepted() )
				{
					log.debug( "Credentials for " + host + " are not accepted" );
					needPrompt = true;
				}
				else
				{
					/*
	                Checking private keys password.
	                If the authentication is using a password, this returns null
	               */
					final PrivateKeyCredentials privateKeyAuth = credentials.getPrivateKey();
					if( privateKeyAuth != null )
					{
						// A private key with neither a passphrase nor a stored one still needs a
						// prompt.
						if( !privateKeyAuth.hasPassphrase() && !privateKeyAuth.hasStoredPassphrase() )
						{
							needPrompt = true;
							log.debug( "Passphrase for private key for " + host + " not set." );
						}
					}
					else if( credentials.hasPassword() || credentials.hasStoredPassword() )
					{
						/* we already have username/password -> ok */
					}
					else
					{
						needPrompt = true;
						log.debug( "Password for " + host + " not set." );
					}
				}
			}

			// MAX_TRIES is 2 when the stored credentials look complete, so they are tried twice
			// without a prompt. Each later failure brings a prompt, which adds one try for its
			// answer.
			final int MAX_TRIES = needPrompt ? 0 : 2; //if we already have valid credentials, we want to try them at least once.
			int countTries = MAX_TRIES;

			while( true ) // we will return / throw an exception at the end
			{
				log.debug( "Connecting to " + host + ":" + port );
				// Each attempt uses a fresh connection; failed ones are closed in finally.
				final Connection connection = new Connection( host, port );

				connectAndVerify( options, connection, shkv );

				final Set authMethods = new HashSet();
				authMethods.addAll( Arrays.asList( connection.getRemainingAuthMethods( user ) ) );

				log.debug( "Authentication methods: " );
				for( final Iterator iter = authMethods.iterator(); iter.hasNext(); )
				{
					final String authMethod = ( String )iter.next();
					log.debug( " " + authMethod );
				}

				boolean failed = true;

				//No other authentication method is supported (e.g. GSSAPIWithMIC)

				try
				{
					// Only publickey, keyboard-interactive and password are supported; if none is
					// offered, the user is told and the attempt fails without retrying.
					if( !authMethods.contains( "publickey" ) && !authMethods.contains( "keyboard-interactive" ) && !authMethods.contains( "password" ) )
					{
						if( parentWindow != null )
						{
							Fonts.syncExec( new AuthFailureNotifier( this, host ) );
						}

						throw new IOException( "No supported authentication method found." );
					}

					if( countTries > 0 )
					{
						countTries--;
					}
					else
					{
						// A null result means the prompt was cancelled, or there is no parent
						// window; this marks the login as aborted.
						credentials = promptCredentials( credentials, authMethods );
						if( credentials == null )
						{
							authAborted = true;
							throw new IOException( "Authentication aborted" );
						}
						else
						{
							countTries++;
						}
					}

					try
					{
						// Keyboard-interactive is used only when the server offers it and does not
						// offer password.
						createAuthenticator( credentials, keyStore ).authenticate( user, connection, authMethods.contains( "keyboard-interactive" ) && !authMethods.contains( "password" ) );
					}
					catch( final IOException e )
					{
						log.warn( "could not authenticate, trying again", e );
						// An authentication failure loops back to reconnect; the retry count or
						// the next prompt decides what happens next.
						continue;
					}
					catch( final AccessCancelledException e )
					{
						log.warn( "master password cancelled, aborting", e );
						throw new IOException( "Master password request cancelled." );
					}

					// Credentials are marked accepted and stored only after a successful login.
					credentials.setAccepted( true );
					credentialStore.store( credentials );

					synchronized( this )
					{
						// The closed check and the add happen under the same lock as close(), so
						// no connection is added after close has run.
						if( closed )
						{
							log.warn( "aborting connection because of close-request" );
							throw new IOException();
						}

						connections.add( connection );
					}

					failed = false;
					return connection;
				}
				finally
				{
					if( failed )
					{
						connection.close();
					}
				}
			}
		}
		catch( final IOException ex )
		{
			throw rethrowUnchecked( ex );
		}
	}

	/**
	 * Sets closed first, then closes and removes every tracked connection; later connect calls
	 * fail at the closed check.
	 */
	public synchronized void close()
	{
		log.debug( "close-request" );
		closed = true;

		for( final Iterator it = connections.iterator(); it.hasNext(); )
		{
			final Connection connection = ( Connection )it.next();
			it.remove();
			connection.close();
		}
	}

	public boolean isAborted()
	{
		return authAborted;
	}

	private ServerHostKeyVerifier createHostKeyVerifier( final KnownHosts knownHosts )
	{
		return new HostKeyVerifier( this, knownHosts );
	}

	private void connectAndVerify( final SshOptions options, final Connection connection, final ServerHostKeyVerifier shkv ) throws IOException
	{
		final List hks = options.getHostKeyAlgorithms();
		try
		{
			connection.setServerHostKeyAlgorithms( ( String[] )hks.toArray( new String[ hks.size() ] ) );
		}
		catch( final IllegalArgumentException iae )
		{
			log.warn( "Requested algorithms are not valid: " + hks + " (" + iae.getMessage() + ")" );
		}

		try
		{
			// The connect timeout and the key-exchange timeout are each 60000 ms.
			connection.connect( shkv, 60000, 60000 );
		}
		catch( final IOException e )
		{
			// An unknown host is shown to the user only when there is a parent window; the
			// exception is rethrown either way.
			if( e.getCause() instanceof UnknownHostException && parentWindow != null )
			{
				final String hostname = connection.getHostname();
				Fonts.syncExec( new UnknownHostNotifier( this, hostname ) );
			}
			throw e;
		}

		final byte[] serverVersion = connection.getVersionInfo().getServerString();
		final String str = serverVersion != null ? "server version " + new String( serverVersion, "UTF-8" ) : "unknown server";
		log.debug( "connected to " + str );
	}

	/**
	 * Key lookup order: the stored credentials' key, then the options' key, then ~/.ssh/id_rsa,
	 * then ~/.ssh/id_dsa. Returns null if none exists.
	 */
	private File findKeyFile( final String user, final String host, final SshOptions options )
	{
		final SshCredentials credentials = credentialStore.getCredentials( user, host );
		File keyFile = credentials != null && credentials.getPrivateKey() != null ? credentials.getPrivateKey().getKeyFile() : null;
		if( keyFile == null )
		{
			keyFile = options.getPrivateKeyFile();
		}

		if( keyFile == null )
		{
			final File rsaKeyFile = new File( SystemProperties.USER_HOME, ".ssh/id_rsa" );
			if( rsaKeyFile.isFile() )
				keyFile = rsaKeyFile;
			else
			{
				final File dsaKeyFile = new File( SystemProperties.USER_HOME, ".ssh/id_dsa" );
				if( dsaKeyFile.isFile() )
					keyFile = dsaKeyFile;
			}
		}
		return keyFile;
	}

	// will return null if the user cancelled the dialog
	private SshCredentials promptCredentials( final SshCredentials credentials, final Set authMethods )
	{
		if( credentials == null )
			throw new IllegalArgumentException();
		if( authMethods == null )
			throw new IllegalArgumentException();

		if( parentWindow == null )
			return null;

		// we will assume those authentication methods are always accepted
		final boolean pubKeyAccepted = authMethods.isEmpty() || authMethods.contains( "publickey" );
		final boolean passwordAccepted = authMethods.isEmpty() || authMethods.contains( "password" ) || authMethods.contains( "keyboard-interactive" );

		// run in EDT
		final SshCredentials[] result = new SshCredentials[ 1];

		// The prompt runs synchronously on the UI thread and writes its answer into result[0],
		// which stays null on cancel.
		Fonts.syncExec( new CredentialsPrompt( this, credentials, pubKeyAccepted, passwordAccepted, result ) );

		return result[ 0 ];
	}

	/**
	 * Builds a key authenticator when the credentials hold a private key, otherwise a password
	 * one; a missing passphrase or password fails the check.
	 */
	private static SshAuthenticator createAuthenticator( final SshCredentials credentials, final CredentialContextSource context ) throws AccessCancelledException
	{
		final PrivateKeyCredentials keyData = credentials.getPrivateKey();

		if( keyData != null )
		{
			final File keyFile = keyData.getKeyFile();
			final String passphrase = keyData.getPassphrase( context );
			if( passphrase == null )
				throw new CheckFailedException( "passphrase expected" );
			final SshAuthenticator ret = new SshAuthenticator( keyFile, passphrase, null );
			if( ret != null )
				return ret;
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		else
		{
			final String password = credentials.getPassword( context );
			if( password == null )
				throw new CheckFailedException( "password expected" );
			final SshAuthenticator ret = new SshAuthenticator( null, null, password );
			if( ret != null )
				return ret;
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrowUnchecked( final Throwable thrown ) throws T
	{
		throw ( T )thrown;
	}

}
