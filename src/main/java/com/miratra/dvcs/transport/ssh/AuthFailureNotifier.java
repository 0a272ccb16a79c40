package com.miratra.dvcs.transport.ssh;

import norterex.ConflictChecker;

/**
 * Runs on the UI thread to report that the server offers neither public-key nor password
 * authentication.
 */
class AuthFailureNotifier implements Runnable
{

	final String host;
	final SshConnectionManager owner;

	AuthFailureNotifier( final SshConnectionManager owner, final String host )
	{
		this.owner = owner;
		this.host = host;
	}

	@Override
	@SuppressWarnings( { "HardcodedStringLiteral" } )
	public void run()
	{
		ConflictChecker.showError(
				"SSH Client",
				"Could not authenticate to " + host + ".",
				"The SSH server does not support public-key or password authentication.",
				false,
				owner.parentWindow );
	}

}
