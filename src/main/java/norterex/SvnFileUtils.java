package norterex;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.IO;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.wc.SVNFileListUtil;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

public class SvnFileUtils {
    public static void deleteRecursively(File file) {
        SVNFileUtil.deleteAll(file, true);
    }

    @NotNull
    public static File[] listSorted(File file) {
        // A null listing becomes an empty array, so callers can loop without a null check. Entries
        // sort by File's natural order, which compares path names.
        File[] files = SVNFileListUtil.listFiles(file);
        if (files == null) {
            files = new File[0];
        } else {
            Arrays.sort(files);
        }
        if (files == null) throw new IllegalStateException(); //should never happen
        return files;
    }

    @SneakyThrows
    public static void copyFile(@NotNull File src, @NotNull File dst) {
        // Copying into an existing directory keeps the source file name inside it.
        if (dst.isDirectory()) {
            dst = new File(dst, src.getName());
        }
        try {
            SVNFileUtil.copy(src, dst, false, true);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    @SneakyThrows
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            // One 64 KiB buffer is reused for every read, so memory use stays fixed whatever the
            // stream length.
            final byte[] buffer = new byte[64 * 1024];
            int n = is.read(buffer);
            // Stops at the first read returning 0 or less, which includes end of stream (-1).
            while (n > 0) {
                os.write(buffer, 0, n);
                n = is.read(buffer);
            }
            // This flush is inside the try, so its failure is wrapped and thrown. The flush in
            // finally only matters when the loop failed.
            os.flush();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            // Flush errors are swallowed so they cannot replace an exception from the loop.
            // Neither stream is closed; the caller owns both.
            try {
                os.flush();
            } catch (IOException e) {
            }
        }
    }

    public static File ensureDirectory(File path) {
        // A failure is only logged and the path is returned anyway, so callers cannot assume the
        // directory exists.
        if (!path.exists() && !path.mkdirs()) {
            DebugUtils.getLogger().warn("Failed to create directory " + path);
        }
        return path;
    }

    /**
     * Accepts null, and any close failure is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    @NotNull
    public static File createTempFile() throws VcsException {
        File file;
        try {
            // The file is created by SVNKit. A null result is still checked below.
            file = SVNFileUtil.createTempFile("svngitkit-tmp-file", "tmp");
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
        // Failures surface as VcsException, so a null here means an unexpected library result.
        if (file == null) throw new IllegalStateException();
        return file;
    }

    @SneakyThrows
    public static byte[] readBytes(File file) {
        try {
            // Reads the whole file into memory, so large files cost their full size.
            return IO.readFully(file);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    @SneakyThrows
    public static void deleteFile(@NotNull File fileToDelete) {
        try {
            SVNFileUtil.deleteFile(fileToDelete);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    @SneakyThrows
    public static void writeBytes(File file, byte[] bytes) {
        FileOutputStream stream = null;
        try {
            // FileOutputStream truncates an existing file, so the old content is replaced, not
            // appended to.
            stream = new FileOutputStream(file);
            stream.write(bytes);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            // The stream is closed even when the write fails, and close errors are ignored.
            closeQuietly(stream);
        }
    }

    public static void write(File file, byte[] bytes) {
        writeBytes(file, bytes);
    }

    public static void copy(InputStream is, OutputStream os) {
        copyStream(is, os);
    }

    /**
     * Deletes a file or an empty directory.
     */
    public static void delete(@NotNull File file) {
        deleteFile(file);
    }

    /**
     * Renames src to dst, replacing an existing dst.
     */
    @SneakyThrows
    public static void move(@NotNull File src, @NotNull File dst) {
        try {
            SVNFileUtil.rename(src, dst);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    @NotNull
    public static File[] listFiles(File directory) {
        return listSorted(directory);
    }

    /**
     * Creates the directory with its parents; unlike ensureDirectory, a failure is thrown.
     */
    @SneakyThrows
    public static void ensureDirectoryExists(@NotNull File directory) {
        try {
            SVNFileUtil.ensureDirectoryExists(directory);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    public static void mkdirs(@NotNull File directory) {
        ensureDirectoryExists(directory);
    }

    /**
     * Makes sure the directory exists before files are written into it.
     */
    public static void prepareDirectory(@NotNull File directory) {
        ensureDirectoryExists(directory);
    }
}
