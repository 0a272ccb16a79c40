package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the blob id that working tree content would get in the index, with line endings
 * converted as the EOL mode says, so that it can be compared with the id the index holds.
 */
final class ContentHasher {
  /** How much of the content is searched for a NUL byte to tell binary from text, as Git does. */
  private static final int BINARY_PROBE_LENGTH = 8000;

  private final Repository gitRepository;
  private final boolean autoCrlf;

  ContentHasher(@NotNull Repository gitRepository, boolean autoCrlf) {
    this.gitRepository = gitRepository;
    this.autoCrlf = autoCrlf;
  }

  /** Whether core.autocrlf is true or input, so that text is stored with LF endings. */
  public boolean isAutoCrlf() {
    return autoCrlf;
  }

  /**
   * The blob id of the file's content. indexBlobId, the blob the index holds for the file, decides
   * for AUTO: content stored with CRLF endings is compared without conversion.
   */
  @SneakyThrows
  @NotNull
  public ObjectId hash(@NotNull File file, @Nullable ObjectId indexBlobId, @NotNull EolMode eolMode, @NotNull Cancellation cancellation) {
    byte[] content = readFile(file, cancellation);
    // TRUE always converts CRLF to LF. AUTO converts only text that has no NUL in its first 8000
    // bytes and whose index blob has no CRLF, so a file stored with CRLF still hashes equal to its
    // index entry. Any other mode hashes the bytes as read.
    if (eolMode == EolMode.TRUE
        || (eolMode == EolMode.AUTO && !isBinary(content) && !indexBlobHasCrlf(indexBlobId))) {
      content = toLf(content);
    }
    return hash(content, cancellation);
  }

  /** The blob id of the bytes as they are. */
  @SneakyThrows
  @NotNull
  public ObjectId hash(@NotNull byte[] content, @NotNull Cancellation cancellation) {
    // Checked before hashing, so a cancelled request throws OperationCancelledException instead of
    // returning an id.
    if (cancellation.isCancelled()) {
      throw new OperationCancelledException();
    }
    // Computes the id Git gives the content as a blob, the hash of a "blob <length>" header and
    // the bytes; nothing is written to the repository.
    return new ObjectInserter.Formatter().idFor(Constants.OBJ_BLOB, content);
  }

  private static byte[] readFile(File file, Cancellation cancellation) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      // Presizes the buffer to the file length, clamped to the int range.
      ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE));
      byte[] buffer = new byte[64 * 1024];
      int read;
      while ((read = in.read(buffer)) != -1) {
        // Cancellation is checked after each read of up to 64 KiB, so a large file can stop
        // partway.
        if (cancellation.isCancelled()) {
          throw new OperationCancelledException();
        }
        out.write(buffer, 0, read);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }

  private boolean indexBlobHasCrlf(@Nullable ObjectId indexBlobId) throws IOException {
    // No id, or the zero id, counts as a blob without CRLF.
    if (indexBlobId == null || ObjectId.zeroId().equals(indexBlobId)) {
      return false;
    }
    try {
      return hasCrlf(gitRepository.open(indexBlobId, Constants.OBJ_BLOB).getCachedBytes(Integer.MAX_VALUE));
    } catch (MissingObjectException e) {
      return false;
    }
  }

  private static boolean isBinary(byte[] content) {
    // Only the first 8000 bytes are probed; content whose first NUL comes later counts as text.
    int length = Math.min(content.length, BINARY_PROBE_LENGTH);
    for (int i = 0; i < length; i++) {
      if (content[i] == 0) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasCrlf(byte[] content) {
    // Stops one byte short of the end, since a CR in the last byte has no LF after it.
    for (int i = 0; i + 1 < content.length; i++) {
      if (content[i] == '\r' && content[i + 1] == '\n') {
        return true;
      }
    }
    return false;
  }

  private static byte[] toLf(byte[] content) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(content.length);
    for (int i = 0; i < content.length; i++) {
      // Drops only a CR that an LF follows; a lone CR stays, so "a\r\nb\r" becomes "a\nb\r".
      if (content[i] == '\r' && i + 1 < content.length && content[i + 1] == '\n') {
        continue;
      }
      out.write(content[i]);
    }
    return out.toByteArray();
  }
}
