package com.miratra.dvcs.transport.ssh;

import norterex.Cancellable;

class SshDelegatingFlag implements Cancellable
{
	final Cancellable delegate;
	final SshCommandLauncher owner;

	SshDelegatingFlag( SshCommandLauncher owner, Cancellable delegate )
	{
		this.owner = owner;
		this.delegate = delegate;
	}

	/**
	 * Each poll that finds a cancellation also closes the SSH UI, so this may run more than once.
	 */
	public boolean isCancelled()
	{
		boolean cancelled = delegate.isCancelled();
		if ( cancelled )
		{
			owner.connectionParams.close();
		}
		return cancelled;
	}

	public void setRequested( boolean requested )
	{
		delegate.setRequested( requested );
	}
}
