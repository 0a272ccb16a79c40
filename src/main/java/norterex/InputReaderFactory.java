package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a Reader over a raw input stream; the decoding used is up to the implementation.
 */
public interface InputReaderFactory {
	@NotNull
	Reader wrap(
			@NotNull InputStream aInput) throws IOException;
}
