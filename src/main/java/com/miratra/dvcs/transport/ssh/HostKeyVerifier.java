package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.IOException;

import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import norterex.Fonts;

/**
 * Checks the SSH server's host key against the known hosts. A new or changed key is shown to the
 * user, on the UI thread; an accepted key is added to the known hosts and to the known_hosts file.
 */
final class HostKeyVerifier implements ServerHostKeyVerifier
{

	final SshConnectionManager owner;
	final KnownHosts knownHosts;

	HostKeyVerifier( final SshConnectionManager owner, final KnownHosts knownHosts )
	{
		this.owner = owner;
		this.knownHosts = knownHosts;
	}

	@Override
	public boolean verifyServerHostKey( final String hostname, final int port, final String serverHostKeyAlgorithm, final byte[] serverHostKey ) throws Exception
	{
		// Only HOSTKEY_IS_OK passes without asking; a new or a changed key goes to the user.
		final int state = knownHosts.verifyHostkey( hostname, serverHostKeyAlgorithm, serverHostKey );
		if( state == KnownHosts.HOSTKEY_IS_OK )
			return true;

		// Every state other than new is shown as a changed key; the dialog learns which through
		// firstTime.
		final boolean firstTime = state == KnownHosts.HOSTKEY_IS_NEW;
		final String fingerprint = KnownHosts.createHexFingerprint( serverHostKeyAlgorithm, serverHostKey );
		// The one-element array carries the dialog's answer out of the Runnable that runs on the
		// UI thread.
		final boolean[] accepted = new boolean[1];
		Fonts.syncExec( new Runnable()
		{
			@Override
			public void run()
			{
				accepted[0] = HostKeyDialog.confirmHostKey( owner.parentWindow, hostname, port, serverHostKeyAlgorithm, fingerprint, firstTime );
			}
		} );
		if( !accepted[0] )
		{
			SshConnectionManager.log.info( "Host key of " + hostname + " rejected" );
			return false;
		}

		final String[] hostnames = { hostname };
		// Added in memory first, so this session accepts the key even when writing the file fails
		// below.
		knownHosts.addHostkey( hostnames, serverHostKeyAlgorithm, serverHostKey );
		try
		{
			final File file = SshGatewayImpl.getKnownHostsFile();
			final File dir = file.getParentFile();
			// The folder of the known_hosts file may not exist yet on first use.
			if( dir != null && !dir.isDirectory() )
				dir.mkdirs();
			KnownHosts.addHostkeyToFile( file, hostnames, serverHostKeyAlgorithm, serverHostKey );
		}
		catch( final IOException e )
		{
			// The key stays accepted for this session even when the file cannot be written.
			SshConnectionManager.log.warn( "Could not write the known_hosts file", e );
		}
		return true;
	}
}
