package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Options for connecting to one host: the server host key algorithms in order of preference and
 * the private key file to use, if one is configured.
 */
public final class SshOptions
{
	/**
	 * The host key algorithms the client offers when none are configured.
	 */
	static final List DEFAULT_HOST_KEY_ALGORITHMS = Collections.unmodifiableList( java.util.Arrays.asList( new String[] { "ssh-rsa", "ssh-dss" } ) );

	private final List hostKeyAlgorithms;
	private final File privateKeyFile;

	SshOptions( List hostKeyAlgorithms, File privateKeyFile )
	{
		this.hostKeyAlgorithms = hostKeyAlgorithms != null ? new ArrayList( hostKeyAlgorithms ) : new ArrayList( DEFAULT_HOST_KEY_ALGORITHMS );
		this.privateKeyFile = privateKeyFile;
	}

	public List getHostKeyAlgorithms()
	{
		return hostKeyAlgorithms;
	}

	public File getPrivateKeyFile()
	{
		return privateKeyFile;
	}
}
