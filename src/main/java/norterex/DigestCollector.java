package norterex;

import java.security.MessageDigest;

import org.eclipse.jgit.lib.Constants;

/**
 * Hashes the concatenated contents of all files it receives; paths do not contribute.
 */
class DigestCollector implements FileContentSink {

  final MessageDigest digest = Constants.newMessageDigest();

  DigestCollector() {
    this.digest.reset();
  }

  public void put(String path, byte[] fileContent) {
    digest.update(fileContent);
  }

  public byte[] getDigest() {
    // digest() resets the digest, so a second call returns the hash of no input.
    return digest.digest();
  }
}
