package com.miratra.dvcs.transport.ssh;

import norterex.AccessCancelledException;

/**
 * Runs on the UI thread to ask the user for the SSH credentials of a login, offering the
 * authentication types that the server accepts. The answer is stored in result[0], which stays
 * null when the user cancels.
 */
class CredentialsPrompt implements Runnable
{

	final SshConnectionManager owner;
	final SshCredentials credentials;
	final boolean pubKeyAccepted;
	final boolean passwordAccepted;
	final SshCredentials[] result;

	CredentialsPrompt( final SshConnectionManager owner, final SshCredentials credentials, final boolean pubKeyAccepted,
					   final boolean passwordAccepted, final SshCredentials[] result )
	{
		this.owner = owner;
		this.credentials = credentials;
		this.pubKeyAccepted = pubKeyAccepted;
		this.passwordAccepted = passwordAccepted;
		this.result = result;
	}

	@Override
	public void run()
	{
		// Credentials that worked before and are refused now get a warning on the page.
		final String warning = credentials.isAccepted() ? "The server refused the stored credentials." : null;
		final SshCredentialsPage page = new SshCredentialsPage( credentials.getHost(), credentials.getUser(), pubKeyAccepted, passwordAccepted, warning,
																credentials, owner.keyStore, owner.credentialStore, owner.parentWindow );
		// A cancelled page returns without touching result, so result[0] stays null and the caller
		// reads that as a cancel.
		if ( !page.openConfirm() )
		{
			return;
		}
		try
		{
			result[ 0 ] = page.createCredentials( owner.credentialStore.getDefaults() );
		}
		catch ( final AccessCancelledException e )
		{
			// A cancelled master password is logged, not rethrown; result[0] stays null as when
			// the page itself is cancelled.
			SshConnectionManager.log.warn( "master password cancelled", e );
		}
	}

}
