package com.miratra.dvcs.transport.ssh;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import norterex.LogSink;

/**
 * Demultiplexes the socket: each frame is a 2-byte char tag, 'o' or 'e', followed by a short
 * length and payload. '=' is followed by an int return code and ends the loop.
 */
final class SshInputRelay extends Thread
{
	final Socket socket;
	final OutputStream stdout;
	final OutputStream stderr;
	final LogSink log;

	/**
	 * This is a one-element holder that the waiting thread reads after join(). It stays null if no
	 * '=' frame arrived.
	 */
	final Integer[] returnCode;

	SshInputRelay( String name, Socket socket, OutputStream stdout, OutputStream stderr, LogSink log,
				   final Integer[] returnCode )
	{
		super( name );
		this.socket = socket;
		this.stdout = stdout;
		this.stderr = stderr;
		this.log = log;
		this.returnCode = returnCode;
	}

	@Override
	public void run()
	{
		try
		{
			final InputStream socketInputStream = this.socket.getInputStream();
			try
			{
				final DataInputStream dataInputStream = new DataInputStream( socketInputStream );
				final byte[] buffer = new byte[ 1024 ];
				char mode = 0;
				while ( true )
				{
					mode = dataInputStream.readChar();
					final OutputStream outputStream;
					if ( mode == 'o' )
					{
						outputStream = this.stdout;
					}
					else if ( mode == 'e' )
					{
						outputStream = this.stderr;
					}
					else if ( mode == '=' )
					{
						this.log.debug( "reading return code" );
						this.returnCode[ 0 ] = new Integer( dataInputStream.readInt() );
						break;
					}
					else
					{
						throw new IOException( "unexpected mode " + ( int ) mode );
					}
					// The length is a signed short, so frames of 32768 bytes or more would read as
					// negative and skip the loop.
					short bytes = dataInputStream.readShort();
					this.log.debug( bytes + " bytes waiting for " + mode );
					while ( bytes > 0 )
					{
						final int maxBytes = Math.min( buffer.length, bytes );
						final int countFromEclipse = dataInputStream.read( buffer, 0, bytes <= buffer.length ? bytes : buffer.length );
						this.log.debug( "got " + countFromEclipse + " bytes (from " + maxBytes + ")" );
						// A zero-byte read just retries. A real end of stream inside a frame raises
						// EOFException here.
						if ( countFromEclipse < 0 )
						{
							throw new EOFException( "end of stream with " + bytes + " bytes pending" );
						}
						if ( countFromEclipse == 0 )
						{
							continue;
						}
						outputStream.write( buffer, 0, countFromEclipse );
						outputStream.flush();
						this.log.debug( "sent to git" );
						bytes -= countFromEclipse;
					}
					this.log.debug( "looping again" );
				}
			}
			finally
			{
				this.log.debug( "closing input stream from NorteRex/Hg" );
				socketInputStream.close();
			}
		}
		catch ( EOFException e )
		{
			this.log.error( "eof while reading from NorteRex/Hg", e );
			// Any read failure ends the whole process with -1, not just this thread.
			System.exit( -1 );
			return;
		}
		catch ( IOException e2 )
		{
			this.log.error( "error reading input stream from NorteRex/Hg", e2 );
			System.exit( -1 );
			return;
		}
	}
}
