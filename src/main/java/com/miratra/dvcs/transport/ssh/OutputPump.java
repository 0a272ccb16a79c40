package com.miratra.dvcs.transport.ssh;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

/**
 * Frames each chunk as channel char ('o' or 'e'), a 16-bit length, then the bytes. Example: 5
 * bytes on stderr are written as 'e', 5, then the bytes.
 */
final class OutputPump implements Runnable
{
	final char channel;
	final InputStream in;
	final DataOutputStream out;
	final Semaphore finished;

	OutputPump( final char channel, final InputStream in, final DataOutputStream out, final Semaphore semaphore )
	{
		this.channel = channel;
		this.in = in;
		this.out = out;
		this.finished = semaphore;
	}

	@Override
	public String toString()
	{
		return "ssh-to-" + channel;
	}

	@Override
	public void run()
	{
		// A 1024-byte buffer keeps each length inside the short written below.
		final byte[] buf = new byte[ 1024 ];

		try
		{
			int read = in.read( buf );
			//noinspection ConstantConditions
			while( read >= 0 )
			{
				SshGatewayImpl.log.debug( "from SSH server " + channel + " " + read );
				// Both output pumps share one DataOutputStream; locking it keeps each frame's
				// header and body together.
				synchronized( out )
				{
					out.writeChar( channel );

					out.writeShort( read );
					out.write( buf, 0, read );
					out.flush();
				}
				SshGatewayImpl.log.debug( "delegated to smartgitssh " + channel + " " + read );
				read = in.read( buf );
			}
		}
		catch( final IOException ex )
		{
			SshGatewayImpl.log.error( "error reading ssh stream or writing to smartgitssh stream", ex );
		}
		finally
		{
			// The permit is released even on error, so executeCommand's wait for both output pumps
			// finishes.
			finished.release();
			SshGatewayImpl.log.debug( "finished " + channel );
		}

	}

}
