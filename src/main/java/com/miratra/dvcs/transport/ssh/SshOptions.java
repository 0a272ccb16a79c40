package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Options for connecting to one host: the server host key algorithms in order of preference and
 * the private key file to use, if one is configured. Without configured algorithms, all that the
 * SSH library supports are offered.
 */
public final class SshOptions
{
	private final List hostKeyAlgorithms;
	private final File privateKeyFile;

	SshOptions( List hostKeyAlgorithms, File privateKeyFile )
	{
		// A copy, so the caller's list may change afterwards; null means every algorithm the SSH
		// library supports.
		this.hostKeyAlgorithms = hostKeyAlgorithms != null ? new ArrayList( hostKeyAlgorithms ) : new ArrayList( Arrays.asList( Connection.getAvailableServerHostKeyAlgorithms() ) );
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
