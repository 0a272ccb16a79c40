package com.miratra.dvcs.transport.ssh;

import norterex.ConflictChecker;

/**
 * Runs on the UI thread to report that the host name of the SSH server could not be resolved.
 */
class UnknownHostNotifier implements Runnable
{

	final String host;
	final SshConnectionManager owner;

	UnknownHostNotifier( final SshConnectionManager owner, final String host )
	{
		this.owner = owner;
		this.host = host;
	}

	@Override
	@SuppressWarnings( { "HardcodedStringLiteral" } )
	public void run()
	{
		// The error is shown over the connection manager's parent window, which is why this runs
		// on the UI thread.
		ConflictChecker.showError(
				"SSH Client",
				"Could not connect to " + host + ".",
				"The host name is unknown. Please check the host name and your network connection.",
				false,
				owner.parentWindow );
	}

}
