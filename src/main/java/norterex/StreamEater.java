package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Captures all content from a process output and error stream by reading from
 * both until an "end of stream" is received.
 */
public final class StreamEater implements Runnable {
	/**
	 * Drains stdout and stderr without keeping them; this returns only once both readers have
	 * begun running.
	 */
	public static void start(
			@NotNull Process aProcess,
			@NotNull ProcessListener aErrorListener) {

		startEaters(aProcess, null, null, aErrorListener);
	}

	private final String name;
	private final InputStream stream;
	private final OutputStream copyTo;
	private final CountDownLatch startedLatch;

	private StreamEater(
			@NotNull String aName,
			@NotNull InputStream aStream,
			@Nullable OutputStream aCopyTo,
			@NotNull CountDownLatch aStartedLatch) {

		name = aName;
		stream = aStream;
		copyTo = aCopyTo;
		startedLatch = aStartedLatch;
	}

	@Override
	public void run() {
		final LogSink log = LogManager.getLogSink("q.process");

		// Counted down before reading, so the caller's await does not depend on any output
		// arriving.
		startedLatch.countDown();
		log.debug("" + name + " started reading");

		try {
			// Reads byte by byte until end of stream; each byte is forwarded to copyTo only when
			// one was given.
			for (int i = stream.read(); i != -1; i = stream.read()) {
				if (log.isDebugEnabled()) {
					final boolean isVisible = i >= ' ' & i < 128;
					log.debug("" + name + ": " + StringUtil.toHex(i, 2) + (isVisible ? " " + (char) i : ""));
				}
				if (copyTo != null) {
					copyTo.write(i);
				}
			}
			log.debug("" + name + ": reached end of stream");
		} catch (IOException e) {
			log.error("error reading process output/error", e);
		}
	}

	@SuppressWarnings("SameParameterValue")
	private static void startEaters(@NotNull final Process aProcess, final OutputStream aOutCopy, final OutputStream aErrCopy, @NotNull final ProcessListener aErrorListener) {
		// Set to two, one count per eater; await() returns after both run() methods have started.
		final CountDownLatch streamsReadySynchro = new CountDownLatch(2);
		aErrorListener.execute(new StreamEater("out", aProcess.getInputStream(), aOutCopy, streamsReadySynchro));
		aErrorListener.execute(new StreamEater("err", aProcess.getErrorStream(), aErrCopy, streamsReadySynchro));

		final LogSink log = LogManager.getLogSink("q.process");
		log.debug("waiting until each eater process has been started");
		try {
			streamsReadySynchro.await();
		} catch (InterruptedException e) {
			log.error("interrupted waiting for process-reading threads to start", e);
		}
	}
}
