package com.miratra.dvcs.transport.ssh;

/**
 * The arguments that git passes to its ssh command: [user@]host, the remote command and the
 * port given with -p, or null.
 */
final class SshArguments
{
	final String command;
	final String userAtHost;
	/**
	 * The value after -p as text; null when git passes no port.
	 */
	final String port;

	SshArguments( String command, String userAtHost, String port )
	{
		this.command = command;
		this.userAtHost = userAtHost;
		this.port = port;
	}
}
