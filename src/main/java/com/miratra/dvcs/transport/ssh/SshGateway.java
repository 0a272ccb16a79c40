package com.miratra.dvcs.transport.ssh;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ssh connection interface.
 *
 *
 */
public interface SshGateway
{

	/**
	 * Runs the command on host:port as user over the connection registered under id, piping in to
	 * the remote stdin and framing remote output into out.
	 */
	public void executeCommand( long id, String host, int port, String user, String command, InputStream in, OutputStream out );

	/**
	 * Runs the command for a request that arrived on the command port; see executeCommand.
	 */
	default void handle( long id, String host, int port, String user, String command, InputStream in, OutputStream out )
	{
		executeCommand( id, host, port, user, command, in, out );
	}

	/**
	 * Register a <code>SshUi</code> implementation for given connection.
	 * @param connectionId The id of the connection to register at
	 * @param ui <code>SshUi</code> implementation to use
	 */
	public void registerUi( long connectionId, SshUi ui );

	/**
	 * Unregister <code>SshUi</code> implementation 
	 * @param ui <code>SshUi</code> implementation to unregister
	 */
	public void unregisterUi( SshUi ui );

}
