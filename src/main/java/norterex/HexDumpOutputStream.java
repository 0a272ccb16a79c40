package norterex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the content of one file on unchanged and logs it as a hex dump, 16 bytes a line, for
 * debugging what an SVN delta wrote.
 */
final class HexDumpOutputStream extends FilterOutputStream {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final String filePath;
    private final long revision;
    private final AppLogger logger;
    private final byte[] line = new byte[16];
    private int lineLength;
    private long offset;

    HexDumpOutputStream(@NotNull OutputStream out, @NotNull String filePath, long revision, @NotNull AppLogger logger) {
        super(out);
        this.filePath = filePath;
        this.revision = revision;
        this.logger = logger;
        logger.info("Dumping " + filePath + " at r" + revision);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        // Bytes are buffered for the dump only after they have gone to the wrapped stream.
        line[lineLength++] = (byte)b;
        if (lineLength == line.length) {
            flushLine();
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            // Every byte goes through write(int), so the output and the dump see the same bytes in
            // the same order.
            write(b[off + i]);
        }
    }

    @Override
    public void close() throws IOException {
        // Logs the last partial line first, so the total includes every byte.
        flushLine();
        logger.info("End of dump of " + filePath + " at r" + revision + ": " + offset + " bytes");
        super.close();
    }

    private void flushLine() {
        if (lineLength == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // The offset of the line's first byte in eight hex digits. For example, the second line
        // starts with 00000010.
        text.append(String.format("%08x ", offset));
        for (int i = 0; i < lineLength; i++) {
            // The shift and masks give two lowercase digits even for negative bytes. For example,
            // byte -1 gives ff.
            text.append(' ').append(HEX[(line[i] >> 4) & 0xf]).append(HEX[line[i] & 0xf]);
        }
        logger.info(text.toString());
        offset += lineLength;
        lineLength = 0;
    }
}
