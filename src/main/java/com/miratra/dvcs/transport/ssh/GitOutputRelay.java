package com.miratra.dvcs.transport.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import norterex.LogSink;
import norterex.IpcStreams;

/**
 * Copies git's stdin into the socket until end of stream, then half-closes the socket output so
 * the peer sees the end of stream.
 */
final class GitOutputRelay extends Thread
{
	final InputStream input;
	final OutputStream output;
	final LogSink log;
	final Socket socket;

	GitOutputRelay( String name, InputStream input, OutputStream output, LogSink log, Socket socket )
	{
		super( name );
		this.input = input;
		this.output = output;
		this.log = log;
		this.socket = socket;
	}

	@Override
	public void run()
	{
		try
		{
			IpcStreams.copy( this.input, this.output );
			this.log.warn( "git shutdown output stream, going to shutdown stream to NorteRex/Hg" );
			this.socket.shutdownOutput();
		}
		catch ( IOException e )
		{
			this.log.error( "error copying from git to NorteRex/Hg", e );
		}
	}
}
