package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Builds a Writer on top of an output stream.
 */
public interface WriterFactory
{
    Writer createWriter(OutputStream os) throws IOException;
}
