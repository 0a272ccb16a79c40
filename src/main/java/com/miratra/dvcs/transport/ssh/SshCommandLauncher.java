package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import norterex.Cancellable;
import norterex.OperationCancelledException;
import norterex.ProcessListener;
import norterex.DisposeContext;
import norterex.LaunchException;
import norterex.ScriptLauncher;

/**
 * {@link ScriptLauncher} which registers an instance of {@link SshUi} at
 * the {@link SshGateway} while the launcher is in use.
 */
public final class SshCommandLauncher extends ScriptLauncher
{
	final SshUi connectionParams;
	private final String envVarName;
	private final SshGateway sshRegistry;

	public SshCommandLauncher( @NotNull String name,
							   String envVarName,
							   File tmpDir,
							   int port,
							   @NotNull SshGateway sshRegistry,
							   @NotNull ProcessListener listener,
							   @NotNull SshUi connectionParams )
			throws OperationCancelledException, LaunchException
	{
		super( name, tmpDir, port, listener, SdSshMain.class );
		this.envVarName = envVarName;
		this.sshRegistry = sshRegistry;
		this.connectionParams = connectionParams;
		// Registered under the launcher id at construction. onDispose must unregister it.
		sshRegistry.registerUi( getLauncherId(), connectionParams );
	}

	@Override
	protected Map createEnvironment( String newSshUiId )
	{
		// The child reads this variable to find its registered SshUi. Git passes a port to an
		// ssh command only as the "ssh" variant, with -o options that the client skips.
		final Map<String, String> environment = new HashMap<>();
		environment.put( envVarName, newSshUiId );
		environment.put( "GIT_SSH_VARIANT", "ssh" );
		return environment;
	}

	@NotNull
	public Cancellable wrapCancellable( @NotNull Cancellable cancellation )
	{
		return new SshDelegatingFlag( this, cancellation );
	}

	public boolean isAborted()
	{
		return connectionParams.isAborted();
	}

	@Override
	protected void onDispose( @NotNull DisposeContext context )
	{
		sshRegistry.unregisterUi( connectionParams );
	}
}
