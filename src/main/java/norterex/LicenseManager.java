package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks the license at start and serves the license pages: where the license file lives and how
 * a candidate license file is read and checked. Every check goes through the license file store;
 * nothing here grants a license.
 */
public final class LicenseManager implements LicenseStore {
	private final LicenseFileStore store;
	private final Product product;

	public LicenseManager(@NotNull LicenseFileStore store, @NotNull Product product) {
		this.store = store;
		this.product = product;
	}

	/**
	 * Checks the installed license, or the evaluation when no license file is installed.
	 */
	@NotNull
	public LicenseState check(@NotNull LicenseKey key) {
		// The key carries only the evaluation state; the store decides between the license file
		// and the evaluation.
		return store.checkStatus(key.getEvaluationState());
	}

	@Nullable
	public File getFile() {
		File file = store.getLicenseFile();
		// A directory or a path with nothing behind it is reported as null, the same as no file at
		// all, matching "none installed" in LicenseStore.
		return file != null && file.isFile() ? file : null;
	}

	@NotNull
	public File getTargetFile() {
		// Unlike getFile, this returns the path even when nothing exists there yet, so a new
		// license can be written to it.
		return store.getLicenseFile();
	}

	@NotNull
	public byte[] readFile(@NotNull File file) throws IOException {
		return store.readFileBytes(file);
	}

	/**
	 * Data that can't be read or decoded counts as an invalid license.
	 */
	@NotNull
	public LicenseState readLicense(@NotNull ByteArrayStreamSource source) {
		// Both failures map to invalid, so callers get neither an exception nor null.
		try {
			return store.getStatus(source);
		}
		catch (EncodingException e) {
			return LicenseState.invalid;
		}
		catch (IOException e) {
			return LicenseState.invalid;
		}
	}

	@Nullable
	public String getLicensee(@NotNull ByteArrayStreamSource source) {
		return store.getLicensee(source);
	}

	@NotNull
	public String getProductName() {
		return product.getName();
	}
}
