package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;

/**
 * Simple user interface for the SSH connection manager.
 *
 *
 */

public interface SshUi
{

	/**
	 * Opens and authenticates a new connection with the given settings.
	 *
	 * @param userName the user's name to login with
	 * @param hostName the host to connect to
	 * @param port the port to connect to
	 * @param options the options used to establish the connection
	 * @param knownHosts list of known hosts/ssh keys
	 * @return an authenticated ssh connection
	 */
	Connection connect( String userName, String hostName, int port, SshOptions options, KnownHosts knownHosts );

	/**
	 * Closes all open connections and rejects further ones.
	 */
	void close();

	/**
	 * Check if user has cancelled the login
	 * @return true if user has cancelled login.
	 */
	boolean isAborted();

}
