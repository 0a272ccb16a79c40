package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds file locks for the life of the process, so that a second instance can see that one runs.
 */
public final class SingleInstanceLock {
    private static final LogSink LOG = LogManager.getLogSink("norterex.lock");
    // The locks stay referenced until the process ends; the operating system releases them then.
    private static final List<FileLock> LOCKS = new ArrayList<FileLock>();

    private SingleInstanceLock() {
    }

    /**
     * Tries to lock the file, creating it if needed. Returns false when another process, or this
     * one, already holds the lock.
     */
    public static boolean tryLock(File file, boolean shared) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                // If the directory cannot be made, opening the file throws, which is logged and
                // gives false.
                parent.mkdirs();
            }
            FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
            FileLock lock;
            try {
                // The lock spans the whole file from offset 0; a shared lock still admits other
                // shared holders.
                lock = channel.tryLock(0L, Long.MAX_VALUE, shared);
            } catch (OverlappingFileLockException e) {
                // An overlapping lock already held in this JVM counts as taken, not as an error.
                lock = null;
            } catch (IOException e) {
                // The channel is closed before rethrowing, so a failed attempt leaves no file
                // open.
                channel.close();
                throw e;
            }
            if (lock == null) {
                // Without a lock the channel is closed at once; a held lock keeps its channel open
                // through LOCKS.
                channel.close();
                return false;
            }
            // Callers may come from several threads, so additions to the list are synchronized.
            synchronized (LOCKS) {
                LOCKS.add(lock);
            }
            return true;
        } catch (IOException e) {
            LOG.error("Could not lock " + file, e);
            return false;
        }
    }
}
