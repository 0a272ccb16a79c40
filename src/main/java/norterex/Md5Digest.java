package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.wc.admin.SVNChecksumInputStream;

/**
 * Computes an MD5 hex digest through SVNKit's checksum stream.
 */
public class Md5Digest {
    @NotNull
    @SneakyThrows
    public static String computeMd5(InputStream stream, boolean resetAfterRead) {
        SVNChecksumInputStream checksumStream = new SVNChecksumInputStream(stream, null);
        if(resetAfterRead) {
            // Reset needs a mark set by the caller before this call; without mark support the
            // check fails.
            LogHolder.check(stream.markSupported());
        }

        String digest;
        try {
            // Read the whole stream so that the checksum covers all of it.
            do {
                // Reads one byte at a time, so large streams are slow.
                if(checksumStream.read() != -1) {
                    continue;
                }

                digest = checksumStream.getDigest();
                if(resetAfterRead) {
                    stream.reset();
                }
                break;
            } while(true);
            // A null digest means MD5 could not be computed.
            LogHolder.checkNotNullMessage(digest, "Md5 is not supported");
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }

        return digest;
    }
}
