package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Opens streams over bytes held in memory; each call gives a new stream from the first byte.
 */
public final class ByteArrayStreamSource implements StreamSource {
	@NotNull
	private final byte[] data;

	public ByteArrayStreamSource(@NotNull byte[] data) {
		if (data == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// The array is kept, not copied, so later changes to it show in streams opened afterwards.
		this.data = data;
	}

	@NotNull
	public static ByteArrayStreamSource wrap(@NotNull byte[] data) {
		return new ByteArrayStreamSource(data);
	}

	@NotNull
	public InputStream openStream() {
		// Each stream has its own position, so several can be read at the same time.
		return new ByteArrayInputStream(data);
	}
}
