package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

import norterex.FileUtils;
import norterex.LineSeparator;
import norterex.FileContentWriter;

/**
 * Copies the bundled askpass script with ISO-8859-1 on both sides and converts to system line
 * endings.
 */
class AskpassScriptWriter implements FileContentWriter
{
	final URL scriptUrl;
	final SshLauncher owner;

	AskpassScriptWriter( SshLauncher owner, URL scriptUrl )
	{
		this.owner = owner;
		this.scriptUrl = scriptUrl;
	}

	public void write( @NotNull File dest )
	{
		FileUtils.copyUrl( scriptUrl, dest, "ISO-8859-1", "ISO-8859-1", LineSeparator.SYSTEM );
	}
}
