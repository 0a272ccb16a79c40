package norterex;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * The SVNKit debug log of the program: writes each entry to the log stream, with the milliseconds
 * since the logger was made, the level and the SVNKit log type. Network traffic is written as text.
 */
final class SvnDebugLogger extends SVNDebugLogAdapter {
    private final PrintStream stream;
    private final long startTime;

    SvnDebugLogger(PrintStream stream, long startTime) {
        this.stream = stream;
        this.startTime = startTime;
    }

    public void log(SVNLogType logType, Throwable th, Level logLevel) {
        // A null throwable writes nothing, not even the prefix.
        if (th == null) {
            return;
        }
        // Locks the stream, so the prefix and body of one entry are not interleaved with another
        // thread's entry.
        synchronized (stream) {
            writePrefix(logType, logLevel);
            th.printStackTrace(stream);
            stream.flush();
        }
    }

    public void log(SVNLogType logType, String message, Level logLevel) {
        if (message == null) {
            return;
        }
        synchronized (stream) {
            writePrefix(logType, logLevel);
            stream.println(message);
            stream.flush();
        }
    }

    public void log(SVNLogType logType, String message, byte[] data) {
        String text;
        try {
            // Null data becomes "", and the message is then logged alone without the colon. With
            // data, "SEND" becomes "SEND:" followed by the text on the next line.
            text = data == null ? "" : new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this default-charset fallback should
            // not be reached.
            text = new String(data);
        }
        // Traffic is always logged at FINEST.
        log(logType, message + (text.length() == 0 ? "" : ":\n" + text), Level.FINEST);
    }

    private void writePrefix(SVNLogType logType, Level logLevel) {
        // Elapsed time since construction. With a start of 1000 and a current time of 1250, the
        // prefix is "[250ms FINEST " plus the type name and "] ". A null type uses the DEFAULT
        // type's name.
        stream.print("[" + (System.currentTimeMillis() - startTime) + "ms " + logLevel.getName() + " "
                + (logType == null ? SVNLogType.DEFAULT.getName() : logType.getName()) + "] ");
    }
}
