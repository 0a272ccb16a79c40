package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Opens streams over the content of a file; each call gives a new stream from the first byte.
 */
public final class FileSource implements StreamSource {
	@NotNull
	private final File file;

	public FileSource(@NotNull File file) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.file = file;
	}

	@NotNull
	public static FileSource create(@NotNull File file) {
		return new FileSource(file);
	}

	@NotNull
	public File getFile() {
		return file;
	}

	@NotNull
	public InputStream openStream() throws IOException {
		// Each call opens a new FileInputStream at the first byte, which the caller must close; a
		// missing file throws FileNotFoundException.
		return new FileInputStream(file);
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
