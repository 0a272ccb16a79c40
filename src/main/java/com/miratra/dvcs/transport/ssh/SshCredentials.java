package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.AccessCancelledException;
import norterex.CredentialContextSource;
import norterex.CredentialProvider;
import norterex.Passphrase;
import norterex.PrivateKeyCredential;
import norterex.PrivateKeyCredentials;
import norterex.ProcessLauncher;
import norterex.PropertyReader;
import norterex.PropertyWriter;
import norterex.StorageException;

/**
 * The credentials for logging in to an SSH server as a user: either a private key file with its
 * passphrase or a password. They count as accepted once a login with them succeeded, and as stored
 * once they stand in the credential store.
 */
public abstract class SshCredentials extends AbstractSshHelper
{
	private String user;
	private String host;
	private PrivateKeyCredential privateKey;
	private Passphrase password;
	private boolean accepted;
	private boolean stored;

	protected SshCredentials( final CredentialProvider provider )
	{
		super( provider );
	}

	/**
	 * Empty credentials, filled in from the settings.
	 */
	@NotNull
	public static SshCredentials create( final CredentialProvider provider )
	{
		// Always an SshCredential, with user and host still null until readFrom fills them.
		return SshCredential.create( provider );
	}

	@NotNull
	public static SshCredentials create( final String user, final String host, final CredentialProvider provider )
	{
		final SshCredentials credentials = SshCredential.create( provider );
		credentials.user = user;
		credentials.host = host;
		return credentials;
	}

	public String getUser()
	{
		return user;
	}

	public String getHost()
	{
		return host;
	}

	public PrivateKeyCredential getPrivateKey()
	{
		return privateKey;
	}

	/**
	 * The private key to log in with; null to log in with the password.
	 */
	public void setPrivateKey( final PrivateKeyCredentials key )
	{
		// Null is allowed; any key that is not a PrivateKeyCredential throws ClassCastException
		// here.
		privateKey = ( PrivateKeyCredential )key;
	}

	/**
	 * The private key as the credentials page prepared it; null for password login.
	 */
	public void setLauncher( final ProcessLauncher keyLauncher )
	{
		// The launcher must be a PrivateKeyCredential as well, or one of the two casts throws
		// ClassCastException.
		setPrivateKey( ( PrivateKeyCredentials )keyLauncher );
	}

	public PrivateKeyCredential getKeyAuth()
	{
		return privateKey;
	}

	public boolean hasPassword()
	{
		// Usable now, as opposed to hasStoredPassword, which asks whether it is kept; both are
		// false without a password object.
		return password != null && password.isAvailable();
	}

	public boolean hasStoredPassword()
	{
		return password != null && password.isPersistent();
	}

	public boolean isStorePassword()
	{
		return hasStoredPassword();
	}

	public String getPassword( final CredentialContextSource context ) throws AccessCancelledException
	{
		// Taken through withDefault first, because the password is still null on fresh
		// credentials.
		password = withDefault( password );
		return password.getPassword( context );
	}

	public void setSecret( final String secret, final boolean store, final CredentialContextSource context ) throws AccessCancelledException
	{
		password = withDefault( password );
		password.setPassword( secret, store, context );
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	public void setAccepted( final boolean accepted )
	{
		// CredentialsPrompt reads this to warn that credentials which worked before are now
		// refused.
		this.accepted = accepted;
	}

	public boolean isStored()
	{
		return stored;
	}

	public void setStored( final boolean stored )
	{
		this.stored = stored;
	}

	/**
	 * Credentials read from the settings are usable only with a user and a host.
	 */
	public boolean isValid()
	{
		return user != null && host != null;
	}

	public void writeTo( @NotNull final PropertyWriter writer ) throws StorageException
	{
		// The keys must match those in readFrom, or stored credentials lose their values when
		// loaded again.
		writer.writeString( "userName", user );
		writer.writeString( "hostName", host );
		writer.writePersistable( "privateKey", privateKey );
		send( writer, "password", password );
	}

	public void readFrom( @NotNull final PropertyReader reader ) throws StorageException
	{
		user = reader.readString( "userName", null );
		host = reader.readString( "hostName", null );
		privateKey = ( PrivateKeyCredential )reader.readPersistable( "privateKey", null );
		password = receive( reader, "password" );
		// Anything read counts as stored, even without user or host; isValid is what checks those.
		stored = true;
	}
}
