package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

import norterex.Cancellable;
import norterex.OperationCancelledException;
import norterex.OperationException;
import norterex.Platform;
import norterex.ProcessListener;
import norterex.ClassLocator;
import norterex.ProcessLaunchHook;
import norterex.DisposeContext;
import norterex.LaunchException;
import norterex.LaunchContext;
import norterex.ScriptLauncher;

/**
 * Points the askpass environment variable at a generated wrapper script, when one applies.
 */
public final class SshLauncher implements ProcessLaunchHook
{
	private final File launcherFile;
	private String askpassEnvName;

	public SshLauncher( String askpassEnv0, File tmpDir, @NotNull ProcessListener listener )
			throws OperationCancelledException, LaunchException
	{
		this.askpassEnvName = askpassEnv0;
		launcherFile = createLauncher( tmpDir, listener );
	}

	private File createLauncher( File tmpDir, ProcessListener listener )
			throws OperationCancelledException, LaunchException
	{
		// If the variable is unset, a wrapper is created only on Mac, and only if the bundled
		// script resource exists. The variable name then becomes SSH_ASKPASS.
		final String askPass = System.getenv( askpassEnvName );
		if ( askPass == null )
		{
			if ( Platform.isMac() )
			{
				//on the mac always use the internal askpass file
				URL script = ClassLocator.findResource( getClass(), "/norterex/osx.ssh-askpass" );
				if ( script != null )
				{
					askpassEnvName = "SSH_ASKPASS";
					return ScriptLauncher.createScript( "ssh-askpass", tmpDir, listener, new AskpassScriptWriter( this, script ) );
				}
			}
			return null;
		}
		// The plink check applies only on Windows. Any path ending in "ssh" matches the next
		// branch, and other values produce no wrapper.
		if ( askPass.endsWith( "plink.exe" ) && Platform.isWindows() )
		{
			// use "-batch" flag to fail on unknown keys and other prompts
			final List<String> parameters = new ArrayList<>();
			parameters.add( askPass );
			parameters.add( "-batch" ); // run unattended rather than prompt the user
			return ScriptLauncher.createCommandScript( "plink", tmpDir, listener, parameters );
		}
		if ( askPass.endsWith( "ssh" ) )
		{
			final List<String> parameters = new ArrayList<>();
			parameters.add( askPass );
			parameters.add( "-o" );
			parameters.add( "BatchMode=yes" ); // run unattended rather than prompt the user
			return ScriptLauncher.createCommandScript( "ssh", tmpDir, listener, parameters );
		}
		return null;
	}

	@NotNull
	public Map getEnvironment()
	{
		if ( launcherFile == null )
		{
			return Collections.emptyMap();
		}
		return Collections.singletonMap( askpassEnvName, launcherFile.getAbsolutePath() );
	}

	@NotNull
	public Cancellable wrapCancellable( @NotNull Cancellable cancellation )
	{
		return cancellation;
	}

	public boolean isAborted()
	{
		return false;
	}

	@SneakyThrows
	public void dispose( @NotNull DisposeContext context )
	{
		if ( launcherFile == null )
		{
			return;
		}
		// Failing to delete the script is thrown as an OperationException. @SneakyThrows lets it
		// escape without being declared.
		if ( !launcherFile.delete() )
		{
			throw new OperationException( "Could not delete NorteRex/Hg-SSH-client launcher script '" + launcherFile.getAbsolutePath() + "'. Maybe the sub-process is still running?" );
		}
	}

	public void adjustCommand( List list, @NotNull LaunchContext context )
	{
	}

	public void release()
	{
	}
}
