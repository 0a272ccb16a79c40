package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Input reader factory that detects UTF-8, UTF-16LE, and UTF-16BE and uses the specified fallback factory otherwise.
 */
public class EncodingAwareReaderFactory implements InputReaderFactory
{
    private final InputReaderFactory fallback;
    /**
     * Reset on every wrap call, so it reflects only the most recent stream; null when no BOM was
     * found.
     */
    private String detectedEncoding;

    public EncodingAwareReaderFactory(@NotNull InputReaderFactory fallback)
    {
        this.fallback = fallback;
    }

    @Override
    @NotNull
    public Reader wrap(@NotNull InputStream is) throws IOException
    {
        this.detectedEncoding = null;
        // Room for three pushed-back bytes, the length of the longest BOM checked, so a non-BOM
        // prefix can be restored.
        final PushbackInputStream in = new PushbackInputStream(is, 3);
        int first = in.read();
        if (first >= 0)
        {
            int second = in.read();
            if (second >= 0)
            {
                InputStreamReader reader;
                try
                {
                    // Three BOMs are recognized: UTF-8, UTF-16LE, and UTF-16BE.
                    if (first == 0xFF && second == 0xFE)
                    {
                        reader = new InputStreamReader(in, "UTF-16LE");
                        this.detectedEncoding = "UTF-16LE";
                        return reader;
                    }
                    else if (first == 0xFE && second == 0xFF)
                    {
                        reader = new InputStreamReader(in, "UTF-16BE");
                        this.detectedEncoding = "UTF-16BE";
                        return reader;
                    }

                    // A third byte is read only once neither UTF-16 BOM matched, because the UTF-8
                    // BOM is three bytes long.
                    int third = in.read();
                    if (third >= 0)
                    {
                        if (first == 0xEF && second == 0xBB && third == 0xBF)
                        {
                            reader = new InputStreamReader(in, "UTF-8");
                            this.detectedEncoding = "UTF-8";
                            return reader;
                        }
                        else
                        {
                            // Unread in reverse order (third, then second, then first) so the
                            // bytes come back in their original order.
                            in.unread(third);
                        }
                    }
                }
                catch (UnsupportedEncodingException ignored)
                {
                    // Shouldn't happen but we'll ignore it either way and go with the fallback.
                }

                // Reached when no BOM matched or an encoding was unsupported; a stream shorter
                // than two bytes skips this.
                in.unread(second);
            }

            in.unread(first);
        }

        // The matched BOM bytes are consumed and not handed on, but any non-BOM prefix has been
        // pushed back.
        return this.fallback.wrap(in);
    }

    @Nullable
    public String getDetectedEncoding()
    {
        return this.detectedEncoding;
    }
}
