package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A fingerprint of the status-relevant fields of an index entry; two digests are equal when their
 * bytes are.
 */
public final class ContentDigest {
  /** The digest of a path without an index entry. */
  public static final ContentDigest EMPTY = new ContentDigest(new byte[0]);

  private final byte[] bytes;

  private ContentDigest(byte[] bytes) {
    this.bytes = bytes;
  }

  @NotNull
  public static ContentDigest of(@NotNull byte[] bytes) {
    // Copies the caller's array, so changing it later cannot alter this digest's equality or hash
    // code.
    return new ContentDigest(bytes.clone());
  }

  @NotNull
  public byte[] getBytes() {
    // Returns a copy, so the digest's bytes stay fixed.
    return bytes.clone();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ContentDigest && Arrays.equals(bytes, ((ContentDigest) o).bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      // Two lowercase hex digits per byte, high nibble first; the byte 0xA5 gives "a5".
      builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
    }
    return builder.toString();
  }
}
