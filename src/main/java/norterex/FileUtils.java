package norterex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Provides methods to deal with files and the file system.
 *
 */
public class FileUtils {
	public static File createTempDir(String prefix, String suffix) throws IOException {
		return createTempDir(null, prefix, suffix);
	}

	/**
	 * Reserves a unique name through createTempFile, then swaps the file for a directory; the
	 * result of delete and mkdirs is not checked.
	 */
	public static File createTempDir(File directory, String prefix, String suffix) throws IOException {
		File f = File.createTempFile(prefix, suffix, directory);
		f.delete();
		f.mkdirs();
		return f;
	}

	/**
	 * @return true if directory has been deleted. False otherwise
	 */
	public static boolean deleteRecursively(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return false;
		}
		List fileList = listChildFiles(directory);

		for (Iterator it = fileList.iterator(); it.hasNext();) {
			File file = (File) it.next();
			if (file.isDirectory()) {
				try {
					// A child directory is only recursed into when its canonical parent equals
					// this directory; otherwise it is treated as a symlink and only the link
					// itself is deleted, so nothing outside the tree is removed.
					if (file.getCanonicalFile().getParentFile().equals(directory.getCanonicalFile())) {
						deleteRecursively(file);
					} else {
						LOG.info("Skipping symlink " + file + " from recursive deletion.");
						file.delete();
					}
				} catch (IOException e) {
					LOG.warn(e.getMessage(), e);
				}

			} else {
				file.delete();
			}

		}
		// Fails if any child could not be deleted, since the directory is then not empty.
		return directory.delete();
	}

	public static void deleteFile(File file) throws IOException {
		if (!file.exists()) {
			return;
		}

		if (!file.delete()) {
			throw new IOException("Could not delete '" + file.getAbsolutePath() + "'.");
		}
	}

	public static void createDirectory(File dir) throws IOException {
		if (!dir.mkdirs()) {
			throw new IOException("Could not create directory '" + dir + "'.");
		}
	}

	public static boolean isSymlink(File directory) {
		try {
			String canonicalPath = directory.getCanonicalPath();

			// Any difference between absolute and canonical path counts, including one caused by a
			// symlinked ancestor or by "." and ".." segments.
			return !directory.getAbsolutePath().equals(canonicalPath);
		} catch (IOException e) {
			return false;
		}
	}

	public static String withTrailingSeparator(String directory) {
		if (directory.endsWith(File.separator) || directory.endsWith("/")) {
			return directory;
		} else {
			return directory + File.separatorChar;
		}
	}

	public static String withoutTrailingSeparator(String directory) {
		if (directory.endsWith(File.separator) || directory.endsWith("/")) {
			// Strips File.separator's length even when the trailing character is "/", which is one
			// character on every common platform.
			return directory.substring(0, directory.length() - File.separator.length());
		} else {
			return directory;
		}
	}

	/**
	 * Returns a String containing all the characters delivered by the given input stream.
	 * <p>
	 * Note that the line separator is not replaced here and the characters are inserted in the StringBuilder one by one.
	 */
	public static String readText(InputStream inputStream) throws IOException {
		BufferedReader br = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Decodes with the platform default charset.
			br = new BufferedReader(new InputStreamReader(inputStream));
			int c = br.read();
			while (c >= 0) {
				sb.append((char) c);
				c = br.read();
			}
			return sb.toString();
		} finally {
			closeQuietly(br);
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[65536];
			int len = in.read(buf);
			// Stops on a read of 0 as well as on end of stream.
			while (len > 0) {
				out.write(buf, 0, len);
				len = in.read(buf);
			}
		} finally {
			// The output is flushed even when copying fails, but neither stream is closed here.
			out.flush();
		}
	}

	/**
	 * @param buf temporary buffer which is used to read to blocks of data and write them to the output stream. The
	 * size of the blocks might be as small as the buffer size. Make sure, that only the thread using this buffer
	 * accesses it.
	 */
	public static int writeBuffer(ByteBuffer buffer, OutputStream out, byte[] buf) {
		try {
			if (buffer == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			}

			if (out == null) {
				throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
			}

			if (buf == null) {
				throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
			}

			// An empty buffer would never advance the loop.
			Guard.require(buf.length > 0);

			int bytesToRead = buffer.remaining();
			int bytesLeft = bytesToRead;
			while (bytesLeft > 0) {
				int nextPackageSize = Math.min(bytesLeft, buf.length);
				buffer.get(buf, 0, nextPackageSize);
				out.write(buf, 0, nextPackageSize);
				// Subtracting the full buffer length can drive bytesLeft below zero on the last
				// package, which still ends the loop because only the actual package size was
				// written.
				bytesLeft -= buf.length;
			}

			return bytesToRead;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		if (to.isDirectory()) {
			// Copying into a directory keeps the source file name.
			to = new File(to, from.getName());
		}

		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out);
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					LogManager.getLogSink("q.io").error("Could not close output stream for " + to, e);
				}
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				LogManager.getLogSink("q.io").error("Could not close input stream for " + from, e);
			}
		}
	}

	public static void copyUrl(URL url, File to, String fromCharset, String toCharset, LineSeparator separator) {
		try {
			InputStream in = url.openStream();
			try {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(in, fromCharset));
				final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(to), toCharset));

				try {
					String line = reader.readLine();
					boolean needSeparator = false;
					while (line != null) {
						if (needSeparator) {
							// The separator goes between lines only, so the output never ends with
							// one, whatever the input had.
							separator.writeTo(writer);
						}
						writer.write(line);
						needSeparator = true;
						line = reader.readLine();
					}
					writer.flush();
				} finally {
					try {
						writer.close();
					} catch (IOException e) {
						LogManager.getLogSink("q.io").error("Could not close output stream for " + to, e);
					}
				}
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					LogManager.getLogSink("q.io").error("Could not close input stream for URL " + url, e);
				}
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	public static void replaceFile(File src, File dest) throws IOException {
		// The temporary backup lives in the destination's directory.
		File old = File.createTempFile(dest.getName() + "--", null, dest.getParentFile());
		boolean destExists = dest.isFile();
		// keep a temporary copy of the previous content while dest is overwritten
		if (destExists) {
			copyFile(dest, old);
		}
		copyFile(src, dest);
		// The backup is deleted after a successful copy; if copying throws, it stays on disk.
		if (old.isFile()) {
			old.delete();
		}
	}

	/**
	 * Replaces all the character of the given File with the given String.
	 */
	public static void writeText(File file, String content) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}

	/**
	 * Renames src to dest, retrying with increasing delays if the rename fails.
	 */
	public static void renameWithRetry(File src, File dest) throws IOException {
		// Delays double from 2 ms and cap at 128 ms, for up to 100 attempts (roughly 12 seconds in
		// total).
		int toWait = 2;
		for (int i = 0; i < 100; i++) {
			if (src.renameTo(dest)) {
				return;
			} else {
				LOG.warn("Renaming of " + src + " to " + dest + " failed, going to retry.");
				try {
					Thread.sleep(toWait);
				} catch (InterruptedException e) {
				}
				if (toWait < 128) {
					toWait *= 2;
				}
			}
		}
		throw new IOException("Could not rename '" + src + "' to '" + dest + "'.");
	}

	public static void ensureDirectory(File dir) throws IOException {
		try {
			if (dir == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			}

			if (dir.isDirectory()) {
				return;
			}
			if (dir.isFile()) {
				throw new IOException("Could not create directory '" + dir.getAbsolutePath()
					+ "' because there already exists a file with same name.");
			}

			File parent = dir.getParentFile();
			if (parent != null) {
				// Parents are created first, top down, so each level gets its own error.
				ensureDirectory(parent);
			}

			if (!dir.mkdir()) {
				throw new IOException("Could not create directory '" + dir.getAbsolutePath() + "'.");
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Returns a collection of the names of every File inside the given file. Returns an empty collection if the file is
	 * not a directory or an error occurred.
	 */
	public static Collection listNames(File folder) {
		String[] fileNames = folder.list();
		if (fileNames == null) {
			return Collections.emptyList();
		}

		Collection result = new ArrayList(fileNames.length);
		for (int i = 0; i < fileNames.length; i++) {
			// Names are normalized to NFC before being used as child file names.
			result.add(UnicodeNormalizer.normalizeNfc(fileNames[i]));
		}
		return result;
	}

	/**
	 * Returns a collection of the names of every File inside the given file. Returns an empty collection if the file is
	 * not a directory or an error occurred.
	 */
	public static Collection listNormalizedNames(File folder) {
		String[] fileNames = folder.list();
		if (fileNames == null) {
			return Collections.emptyList();
		}

		Collection result = new ArrayList(fileNames.length);
		for (int i = 0; i < fileNames.length; i++) {
			// Uses the decomposed form except for ideographs, unlike listNames.
			result.add(UnicodeNormalizer.decomposeExceptIdeographs(fileNames[i]));
		}
		return result;
	}

	/**
	 * Returns a list of the Files inside the given file. Returns an empty list if the file is not a directory or an
	 * error occurred.
	 */
	public static List listFileArray(File folder) {
		File[] files = folder.listFiles();
		// The fallback list is modifiable while Arrays.asList is fixed-size, so callers must not
		// rely on either.
		return files != null ? Arrays.asList(files) : new ArrayList();
	}

	/**
	 * Returns a list of every File inside the given file. Returns an empty list if the file is not a directory or an
	 * error occured. <br>
	 * The list will contain normalized file names
	 *
	 * @see #listChildFiles(File)
	 */
	public static List listNormalizedChildFiles(File folder) {
		return toFiles(folder, listNormalizedNames(folder));
	}

	/**
	 * Returns a list of every File inside the given file. Returns an empty list if the file is not a directory or an
	 * error occurred.
	 */
	public static List listChildFiles(File folder) {
		return toFiles(folder, listNames(folder));
	}

	public static List listFiles(File folder, boolean recurse) {
		// Integer.MAX_VALUE acts as unlimited depth for a recursive listing.
		return listFilesDepth(folder, recurse ? Integer.MAX_VALUE : 1);
	}

	/**
	 * @param depth must be &gt; 0. depth of 1 means all files inside folder. 2 means all files inside folder and that
	 * files inside subfolders of folder.
	 */
	public static List listFilesDepth(File folder, int depth) {
		if (folder == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		Guard.require(depth > 0);
		// Depth counts levels below folder: with depth 1 children are listed but never entered.
		depth--;

		Collection childNames = listNames(folder);
		List files = new ArrayList(childNames.size());

		for (Iterator it = childNames.iterator(); it.hasNext();) {
			File file = new File(folder.getPath(), (String) it.next());
			files.add(file);
			if (file.isDirectory() && depth > 0) {
				files.addAll(listFilesDepth(file, depth));
			}
		}

		if (files == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return files;
	}

	public static boolean isHiddenFile(File file) {
		// On the Mac anything inside an ".app" bundle counts as hidden; directories get a trailing
		// separator so the bundle directory itself matches.
		if (Platform.isMac() && StringUtil.containsSubstring(file.isDirectory() ? withTrailingSeparator(file.getPath())
				: file.getPath(), ".app/")) {
			return true;
		} else if (Platform.isUnixFileSeparator()) {
			return file.getName().startsWith(".");
		}  else if ((Platform.isWindows() || Platform.isOs2()) && file.getName().length() == 0) {
			// windows or os2, root?
			return false;
		} else {
			return file.isHidden();
		}
	}

	public static boolean isSameFile(File file1, File file2, LogSink log) {
		try {
			File canonicalFile1 = file1.getAbsoluteFile().getCanonicalFile();
			File canonicalFile2 = file2.getAbsoluteFile().getCanonicalFile();

			return canonicalFile1.equals(canonicalFile2);
		} catch (IOException e) {
			log.warn(e.getMessage() + "\nfile1=" + file1 + "\nfile2=" + file2, e);
			return false;
		}
	}

	public static File getCanonicalFileOrSelf(File file, LogSink log) {
		try {
			return file.getAbsoluteFile().getCanonicalFile();
		} catch (IOException e) {
			log.warn(e.getMessage(), e);
			return file;
		}
	}

	public static byte[] digest(StreamSource source) throws IOException, NoSuchAlgorithmException {
		return digest(source, "SHA");
	}

	public static byte[] digest(StreamSource source, String algorithm) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		InputStream input = source.openStream();
		try {
			byte[] buffer = new byte[65536];
			int size = input.read(buffer);
			boolean digestCalled = false;
			while (size > 0) {
				md.update(buffer, 0, size);
				// Once the loop runs, this is always true; it only stays false for empty input.
				digestCalled = size > 0;
				size = input.read(buffer);
			}

			// Empty input gives an empty array rather than the digest of no bytes.
			return digestCalled ? md.digest() : new byte[] {};
		} finally {
			input.close();
		}
	}

	/**
	 * Does a byte by byte comparison of the two input streams.
	 */
	public static boolean contentEquals(InputStream in1, InputStream in2) throws IOException {
		in1 = new BufferedInputStream(in1);
		in2 = new BufferedInputStream(in2);

		int ch;
		do {
			ch = in1.read();
			// Both streams are read once per step, so unequal lengths show up as -1 against a
			// byte.
			if (ch != in2.read()) {
				return false;
			}
		} while (ch != -1);
		return true;
	}

	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignore) {
		}
	}

	public static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignore) {
		}
	}

	public static void writeBom(String charsetName, OutputStream out) throws IOException {
		// Unknown charsets write no byte order mark.
		if (Equality.areEqual(charsetName, "UTF-16LE")) {
			out.write(0xFF);
			out.write(0xFE);
		} else if (Equality.areEqual(charsetName, "UTF-16BE")) {
			out.write(0xFE);
			out.write(0xFF);
		} else if (Equality.areEqual(charsetName, "UTF-8")) {
			out.write(0xEF);
			out.write(0xBB);
			out.write(0xBF);
		}
	}

	/**
	 * Determines if the given path is absolute; on Windows a bare drive like "C:" counts as absolute.
	 */
	public static boolean isAbsolutePath(File path) {
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (path.isAbsolute()) {
			return true;
		}

		String name = path.getPath();
		// A bare drive such as "C:" is relative for java.io.File but is treated as absolute here.
		if (Platform.isWindows() && name.length() == 2 && MathUtil.isInRange('A', ((int) Character.toUpperCase(name.charAt(0))
				), 'Z') && name.charAt(1) == ':') {
			return true;
		}

		return false;
	}

	public static File findNearestDirectory(File dir) {
		while (dir != null) {
			if (dir.isDirectory()) {
				return dir;
			}
			// Walks up until an existing directory is found; returns null if no ancestor exists.
			dir = dir.getParentFile();
		}
		return null;
	}

	/**
	 * Calculates the common ancestor directory of the two given files.
	 * If no such directory can be found, null is returned.
	 */
	public static File commonAncestorDirectory(File dirLeft, File dirRight) {
		if (dirLeft == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (dirRight == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		String pathLeft = PathUtils.normalizeFilePath(dirLeft, false);
		String pathRight = PathUtils.normalizeFilePath(dirRight, false);
		int pos;
		for (pos = 0; pos < Math.min(pathLeft.length(), pathRight.length()); ++pos) {
			if (pathLeft.charAt(pos) != pathRight.charAt(pos)) {
				break;
			}
		}

		//compute common prefix, cut it just before the pos, i.e. don't cut the trailing slash if there is one
		String commonPrefix = pathLeft.substring(0, pos);
		// A prefix ending in the middle of a name, e.g. "/a/b" from "/a/bc" and "/a/bd", is cut back
		// to the last separator; the startsWith check below keeps only ancestors that are prefixes
		// of both normalized paths.
		if ((pos < pathLeft.length() && pathLeft.charAt(pos) != '/')
				|| (pos < pathRight.length() && pathRight.charAt(pos) != '/')) {
			commonPrefix = commonPrefix.substring(0, commonPrefix.lastIndexOf('/') + 1);
		}
		if (!commonPrefix.endsWith("/")) {
			commonPrefix += "/";
		}
		File topDir = new File(commonPrefix).getAbsoluteFile();
		String topPath = PathUtils.normalizeFilePath(topDir, false);
		if (pathLeft.startsWith(topPath) && pathRight.startsWith(topPath)) {
			// The ancestor must exist as a directory.
			return topDir.isDirectory() ? topDir : null;
		}
		return null;
	}

	private static List toFiles(File folder, Collection childNames) {
		List files = new ArrayList(childNames.size());
		for (Iterator it = childNames.iterator(); it.hasNext();) {
			File file = new File(folder.getPath(), (String) it.next());
			files.add(file);
		}
		return files;
	}

	// lets checked exceptions pass through methods that do not declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		// Unchecked cast erases T, so checked exceptions are rethrown as they are; the return type
		// only lets callers write "throw".
		throw (T) t;
	}

	private static final LogSink LOG = LogManager.getLogSink("q.file.utils");
}
