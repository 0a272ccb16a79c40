package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.LogManager;
import norterex.LogSink;
import norterex.StringUtil;
import norterex.SystemProperties;
import norterex.TeeInputStream;
import norterex.TeeOutputStream;
import norterex.IpcStreams;
import norterex.ChildProcessMain;

/**
 * Acts as the ssh command that git invokes. It forwards the connection request over a local socket
 * and relays the streams both ways.
 */
public final class SdSshMain extends ChildProcessMain
{
	public static void main( final String[] args ) throws IOException
	{
		final File logsDir = getLogDirectory();
		final int port = getPort();
		final long id = getId();
		final boolean logStreams = isLogStreams();
		initLogging( logsDir );
		final LogSink log = LogManager.getLogSink( "norterex.ssh" );
		try
		{
			InputStream in = System.in;
			OutputStream out = System.out;
			OutputStream err = System.err;
			// With stream logging on, each stream is also copied to a new temp file in the log
			// directory.
			if ( logStreams )
			{
				in = new TeeInputStream( in, new FileOutputStream( File.createTempFile( "norterex-ssh-in.", ".log", logsDir ) ) );
				out = new TeeOutputStream( out, new FileOutputStream( File.createTempFile( "norterex-ssh-out.", ".log", logsDir ) ) );
				err = new TeeOutputStream( err, new FileOutputStream( File.createTempFile( "norterex-ssh-err.", ".log", logsDir ) ) );
			}
			System.exit( runSshConnection( in, out, err, id, port, args, log ) );
		}
		catch ( Exception e )
		{
			log.error( e );
			System.exit( -1 );
		}
	}

	private static int runSshConnection( InputStream in, OutputStream out, OutputStream err, long id,
										 int port, String[] args, LogSink log ) throws IOException
	{
		log.debug( "got the following parameters (id=" + id + "):" );
		for ( String arg : args )
		{
			log.debug( ' ' + arg );
		}

		final SshArguments sshArgs = parseArguments( args );
		if ( sshArgs == null )
		{
			return reportError( "unexpected arguments", err, args, log );
		}

		final String userAtHostname = sshArgs.userAtHost;
		final String command = sshArgs.command;
		// If no -p is given, port 22 is assumed.
		final String supposedPort = sshArgs.port != null ? sshArgs.port : "22";

		try
		{
			if ( Integer.parseInt( supposedPort ) < 0 )
			{
				throw new NumberFormatException();
			}
		}
		catch ( NumberFormatException e )
		{
			return reportError( "unexpected port " + supposedPort, err, args, log );
		}

		final int atIndex = userAtHostname.indexOf( '@' );
		// This rejects a trailing '@', such as "user@", and more than one '@'. A leading '@' gives
		// an empty user name.
		if ( atIndex >= 0 && ( atIndex > userAtHostname.length() - 2 || atIndex != userAtHostname.lastIndexOf( '@' ) ) )
		{
			return reportError( "unexpected user@host " + userAtHostname, err, args, log );
		}
		final String userName = atIndex >= 0 ? userAtHostname.substring( 0, atIndex ) : SystemProperties.USER_NAME;
		final String hostname = atIndex >= 0 ? userAtHostname.substring( atIndex + 1 ) : userAtHostname;
		// The request is newline-delimited, so a newline inside a value would shift every
		// following field.
		if ( StringUtil.contains( supposedPort, '\n' ) || StringUtil.contains( userName, '\n' ) || StringUtil.contains( hostname, '\n' ) || StringUtil.contains( command, '\n' ) )
		{
			return reportError( "no argument may contain a \\n", err, args, log );
		}

		log.debug( "using port " + port + " to communicate with NorteRex/Hg" );
		final Socket socket = IpcStreams.connect( port );
		try
		{
			final OutputStream socketOutputStream = socket.getOutputStream();
			try
			{
				// Field order is part of the protocol with the peer: "ssh", host, port, user,
				// command, id.
				IpcStreams.writeLine( "ssh", socketOutputStream );
				IpcStreams.writeLine( hostname, socketOutputStream );
				IpcStreams.writeLine( supposedPort, socketOutputStream );
				IpcStreams.writeLine( userName, socketOutputStream );
				IpcStreams.writeLine( command, socketOutputStream );
				IpcStreams.writeLine( String.valueOf( id ), socketOutputStream );
				socketOutputStream.flush();
				log.debug( "sent ssh connection information to NorteRex/Hg" );
				final Integer[] ri = new Integer[ 1 ];
				final Thread toGitThread = new SshInputRelay( "NorteRex/Hg-to-git", socket, out, err, log, ri );
				toGitThread.setDaemon( true );
				toGitThread.start();
				final Thread fromGitThread = new GitOutputRelay( "git-to-NorteRex/Hg", in, socketOutputStream, log, socket );
				fromGitThread.setDaemon( true );
				fromGitThread.start();
				log.debug( "waiting for NorteRex/Hg-to-git-thread to finish" );
				try
				{
					// Only the inbound relay is joined. The outbound relay is a daemon thread and
					// dies with the process.
					toGitThread.join();
				}
				catch ( InterruptedException e2 )
				{
					log.error( e2 );
				}
				// If the peer sent no return code, the exit code is 1.
				int returnCode = ( ri[ 0 ] != null ) ? ri[ 0 ].intValue() : 1;
				log.debug( "return code: " + returnCode );
				return returnCode;
			}
			finally
			{
				socketOutputStream.close();
			}
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch ( IOException e3 )
			{
				log.warn( "could not close socket", e3 );
			}
		}
	}

	private static int reportError( String message, OutputStream out, String[] args, LogSink log )
	{
		log.error( message );
		final PrintWriter writer = new PrintWriter( new OutputStreamWriter( out ) );
		writer.print( "The SSH parameters received from Git could not be processed: '" );
		boolean wroteBefore = false;
		for ( String arg : args )
		{
			if ( wroteBefore )
			{
				writer.print( " " );
			}
			writer.print( arg );
			wroteBefore = true;
		}
		writer.print( "'" );
		writer.println();
		writer.println( "Error message: " + message );
		writer.flush();
		return -1;
	}

	/**
	 * Accepts "[-p port] host command" in any position, skipping the "-o option" and "-ooption"
	 * arguments that git passes to an ssh variant. Only the first -p is taken, and exactly two
	 * arguments must remain: host, then command.
	 */
	static SshArguments parseArguments( String[] args )
	{
		String port = null;
		List<String> called = new ArrayList<>( Arrays.asList( args ) );
		for ( int i = 0; i < called.size(); )
		{
			if ( called.get( i ).startsWith( "-o" ) )
			{
				if ( "-o".equals( called.remove( i ) ) && i < called.size() )
				{
					called.remove( i );
				}
			}
			else if ( "-p".equals( called.get( i ) ) )
			{
				if ( i >= called.size() - 1 )
				{
					return null;
				}
				port = called.get( i + 1 );
				called.remove( i );
				called.remove( i );
				break;
			}
			else
			{
				i++;
			}
		}
		if ( called.size() != 2 )
		{
			return null;
		}
		return new SshArguments( called.get( 1 ), called.get( 0 ), port );
	}
}
