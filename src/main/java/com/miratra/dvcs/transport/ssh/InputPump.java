package com.miratra.dvcs.transport.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import norterex.FileUtils;

/**
 * Copies the caller's input into the remote stdin, then closes that stdin to signal EOF, and
 * always releases one permit.
 */
final class InputPump implements Runnable
{
	final InputStream in;
	final OutputStream out;
	final Semaphore finished;

	InputPump( final InputStream in, final OutputStream out, final Semaphore finished )
	{
		this.in = in;
		this.out = out;
		this.finished = finished;
	}

	@Override
	public String toString()
	{
		return "in-to-ssh ";
	}

	@Override
	public void run()
	{
		try
		{
			try
			{
				FileUtils.copy( in, out );
			}
			finally
			{
				SshGatewayImpl.log.debug( "closing ssh input stream" );
				out.close();
			}
		}
		catch( final IOException ex )
		{
			// Copy or close errors are only logged; the semaphore is still released in finally, so
			// the waiting command never hangs.
			SshGatewayImpl.log.error( ex, ex );
		}
		finally
		{
			finished.release();
			SshGatewayImpl.log.debug( "in-reading thread finished" );
		}

	}

}
