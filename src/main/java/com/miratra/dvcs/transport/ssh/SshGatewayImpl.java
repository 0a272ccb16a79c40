package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.ChannelCondition;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.Session;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import norterex.BiMap;
import norterex.OperationCancelledException;
import norterex.ConflictChecker;
import norterex.ConflictTracker;
import norterex.Context;
import norterex.CredentialSource;
import norterex.Guard;
import norterex.LaunchException;
import norterex.LogManager;
import norterex.LogSink;
import norterex.OperationException;
import norterex.Platform;
import norterex.ExtensionProcess;
import norterex.LaunchHookProcess;
import norterex.ProcessListener;
import norterex.StringUtil;
import norterex.SystemProperties;
import norterex.TeeInputStream;
import norterex.TeeOutputStream;

@SuppressWarnings( { "IOResourceOpenedButNotSafelyClosed" } )
public final class SshGatewayImpl implements SshGateway
{

	static final LogSink log = LogManager.getLogSink( "norterex.ssh.client" );

	private final BiMap uiByConnectionId;
	private final ProcessListener taskRunner;

	private final KnownHosts knownHosts;

	// Resolves to ~/.ssh/known_hosts under the user home system property.
	public static File getKnownHostsFile()
	{
		return new File( SystemProperties.USER_HOME, ".ssh/known_hosts" );
	}

	public static ExtensionProcess openConnection(
			final String commandLine,
			final String host,
			final CredentialSource credentialStore,
			final Context owner,
			final int port,
			final SshGateway gateway,
			final File tmpPath,
			final ProcessListener tracker,
			final boolean verbose )
			throws OperationCancelledException, LaunchException
	{
		if( commandLine == null )
			throw new IllegalArgumentException();

		// The verbose path launches through the internal SSH gateway; otherwise a plain
		// SshLauncher is used.
		if( verbose )
		{
			File resultPath = tmpPath;
			final String scriptPath = SystemProperties.getProperty( "sshClient.scriptPath" );
			if( scriptPath != null )
			{
				final File tempPath = new File( scriptPath );
				if( tempPath.isDirectory() )
					resultPath = tempPath;
				else
					SshGatewayImpl.log.warn( "Could not use SSH script path '" + scriptPath + "'" );
			}

			// On Windows the script directory must not contain spaces, because remote Git commands
			// fail when the SSH client path has spaces; the user is told to set
			// sshClient.scriptPath.
			if( Platform.isWindows() && StringUtil.contains( resultPath.getAbsolutePath(), ' ' ) )
				throw new OperationException( "Please set the VM property sshClient.scriptPath to a directory without spaces in its path and restart NorteRex/Hg!", "NorteRex/Hg creates a small script in the temp directory to launch its SSH client. Unfortunately, msysgit contains a bug which makes remote Git commands via SSH connection fail if the path of the configured SSH client contains spaces. See\n\nhttp://code.google.com/p/msysgit/issues/detail?id=313\n\nfor more details." );

			return new LaunchHookProcess( new SshCommandLauncher( commandLine, host, resultPath, port, gateway, tracker, SshConnectionManager.create( credentialStore, owner ) ) );
		}
		else
		{
			return new LaunchHookProcess( new SshLauncher( host, tmpPath, tracker ) );
		}
	}

	public SshGatewayImpl( final ProcessListener taskRunner )
	{
		if( taskRunner == null )
			throw new IllegalArgumentException();

		this.uiByConnectionId = new BiMap();
		this.taskRunner = taskRunner;

		// Known hosts are loaded once per gateway. A read failure is reported to the user but does
		// not stop construction, so the gateway runs with an empty or partial host list.
		knownHosts = new KnownHosts();
		final File knownfile = getKnownHostsFile();

		if( knownfile.exists() )
		{
			try
			{
				knownHosts.addHostkeys( knownfile );
			}
			catch( final IOException ex )
			{
				log.error( "could not read known host file", ex );
				ConflictChecker.showError( "SSH Client", "Could not read the .ssh" + File.separator + "known_hosts file.", null, false, ConflictTracker.instance.getParentProvider() );
			}
		}
	}

	@Override
	public void registerUi( final long connectionId, final SshUi sshUi )
	{
		if( sshUi == null )
			throw new IllegalArgumentException();

		synchronized( uiByConnectionId )
		{
			// At most one UI may be registered for a connection id; registering again is a
			// precondition failure.
			Guard.require( !uiByConnectionId.containsKey( new Long( connectionId ) ) );
			uiByConnectionId.put( new Long( connectionId ), sshUi );
		}
		log.debug( "registered ui for id " + connectionId );
	}

	@Override
	public void unregisterUi( final SshUi sshUi )
	{
		if( sshUi == null )
			throw new IllegalArgumentException();

		long connectionId;

		synchronized( uiByConnectionId )
		{
			Guard.require( uiByConnectionId.containsValue( sshUi ) );
			// The UI must be registered, and removal is by value, so the id is looked up from the
			// map.
			connectionId = ( ( Long )uiByConnectionId.removeValue( sshUi ) ).longValue();
		}

		log.debug( "unregisted ui for id " + connectionId );
	}

	// Synchronized on the gateway, so only one command runs at a time across all connection ids.
	@Override
	public synchronized void executeCommand( final long connectionId, final String host, final int port, final String userName, final String command, final InputStream in, final OutputStream out )
	{
		if( host == null )
			throw new IllegalArgumentException();
		if( userName == null )
			throw new IllegalArgumentException();
		if( command == null )
			throw new IllegalArgumentException();
		if( in == null )
			throw new IllegalArgumentException();
		if( out == null )
			throw new IllegalArgumentException();

		try
		{
			log.debug( "Connecting to " + host + ":" + port );

			final SshUi sshUi;
			synchronized( uiByConnectionId )
			{
				sshUi = ( SshUi )uiByConnectionId.get( new Long( connectionId ) );
				if( sshUi == null )
				{
					log.error( "no ui for the id " + connectionId + " found" );
					// An unregistered id ends the call with an IOException, which is rethrown
					// unchecked.
					throw new IOException();
				}
			}

			final Connection con = sshUi.connect( userName, host, port, SshOptionsRegistry.getInstance().getOptions( userName, host, new Integer( port ) ), knownHosts );

			Session session = null;
			StreamTracer tracer;
			try
			{
				log.debug( "authenticated. Opening a session" );
				session = con.openSession();

				tracer = StreamTracer.create();
				try
				{
					log.debug( "Executing the command '" + command + "'" );
					session.execCommand( command );

					// The semaphores start at 0, and each pump releases one permit when it ends,
					// whether it succeeds or fails.
					final Semaphore inputFinished = new Semaphore( 0 );
					final Semaphore outputFinished = new Semaphore( 0 );

					final Runnable inputPump = createInputPump( in, new TeeOutputStream( session.getStdin(), tracer.createStream( "in" ) ), inputFinished );
					taskRunner.execute( inputPump );

					final DataOutputStream dataout = new DataOutputStream( out );
					final Runnable stdoutPump = createOutputPump( new TeeInputStream( session.getStdout(), tracer.createStream( "out" ) ), dataout, 'o', outputFinished );
					taskRunner.execute( stdoutPump );

					final Runnable stderrPump = createOutputPump( new TeeInputStream( session.getStderr(), tracer.createStream( "err" ) ), dataout, 'e', outputFinished );
					taskRunner.execute( stderrPump );

					log.debug( "waiting for out/err threads to finish..." );
					// Waits for both the stdout and stderr pumps, so all output frames are written
					// before the exit-status frame.
					outputFinished.acquireUninterruptibly( 2 );

					final int flags = ChannelCondition.EXIT_STATUS;
					// Waits with no real time limit until the server reports an exit status.
					session.waitForCondition( flags, Long.MAX_VALUE );

					final Integer remoteStatus = session.getExitStatus();
					log.debug( "exit status " + remoteStatus );

					// The final frame is '=' followed by the exit code; a missing status is sent
					// as 1 so the reader still sees a failure.
					dataout.writeChar( '=' );
					dataout.writeInt( remoteStatus != null ? remoteStatus.intValue() : 1 );
					dataout.flush();

					log.debug( "waiting for in-reading thread to finish" );
					// Waits for the input pump only after the status is sent; the pump ends once
					// the caller's input stream reaches EOF.
					inputFinished.acquireUninterruptibly( 1 );
				}
				finally
				{
					// The session is closed before the connection, and the tracer is closed
					// whether the command succeeded or not.
					session.close();
					tracer.close();
				}
			}
			finally
			{
				con.close();
			}
		}
		catch( final IOException ex )
		{
			throw rethrowUnchecked( ex );
		}
	}

	private static Runnable createInputPump( final InputStream in, final OutputStream out, final Semaphore semaphore )
	{
		return new InputPump( in, out, semaphore );
	}

	private static Runnable createOutputPump( final InputStream in, final DataOutputStream out, final char name, final Semaphore semaphore )
	{
		return new OutputPump( name, in, out, semaphore );
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrowUnchecked( final Throwable thrown ) throws T
	{
		throw ( T )thrown;
	}

}
