package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norterex.LogManager;
import norterex.LogSink;
import norterex.TempDirs;

/**
 * Copies the streams of one SSH command into files of the temporary folder while the trace level
 * of the "norterex.ssh.client.streams" log is on; otherwise the copies are discarded.
 */
final class StreamTracer
{
	private static final LogSink log = LogManager.getLogSink( "norterex.ssh.client.streams" );

	private final boolean enabled;
	private final List streams = new ArrayList();

	private StreamTracer( boolean enabled )
	{
		this.enabled = enabled;
	}

	static StreamTracer create()
	{
		// The trace level is read once, so a tracer keeps its mode for the whole command.
		return new StreamTracer( log.isTraceEnabled() );
	}

	/**
	 * A stream to copy one of the command's streams into, named after it.
	 */
	OutputStream createStream( String name ) throws IOException
	{
		final OutputStream stream;
		if ( enabled )
		{
			final File file = File.createTempFile( "norterex-ssh-" + name + ".", ".log", TempDirs.getTempDir() );
			log.trace( "tracing " + name + " to " + file.getAbsolutePath() );
			stream = new FileOutputStream( file );
		}
		else
		{
			// A disabled tracer still hands out and registers a stream, so callers write the same
			// way in both modes.
			stream = OutputStream.nullOutputStream();
		}
		synchronized ( streams )
		{
			streams.add( stream );
		}
		return stream;
	}

	void close()
	{
		synchronized ( streams )
		{
			// A failing close is logged and the others are still closed; clearing the list makes a
			// second close do nothing.
			for ( Iterator it = streams.iterator(); it.hasNext(); )
			{
				try
				{
					( ( OutputStream )it.next() ).close();
				}
				catch ( IOException e )
				{
					log.warn( "could not close trace stream", e );
				}
			}
			streams.clear();
		}
	}
}
