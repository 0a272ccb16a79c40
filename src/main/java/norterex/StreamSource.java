package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a new stream per call; the caller closes it.
 */
public interface StreamSource {
	InputStream openStream() throws IOException;
}
