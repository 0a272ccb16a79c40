package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the base directory searched by findLicenseFile and, separately, the license directory that
 * holds the active and legacy files.
 */
public abstract class LicenseFile {

	/**
	 * DateFormat is not thread-safe, so this shared instance must not be used from several threads
	 * at once.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

	private final File directory;

	/**
	 * Must be set before getLicenseFile or getLegacyLicenseFile is called, since both require it
	 * to be non-null.
	 */
	private File licenseDir;

	public abstract SupportInfo getLicenseInfo();
	public abstract boolean isLicenseValid (File file) throws IOException, EncodingException;
	protected abstract boolean isUsableLicense (File file);
	
	protected LicenseFile (@NotNull File directory) {
		this.directory = directory;
	}

	public final void copyLicenseTo (@NotNull File file) throws IOException {
		File licenseFile = getLicenseFile();

		// Only an identical abstract path is rejected.
		if (file.equals(licenseFile)) {
			throw new IOException("Can't copy a file to itself.");
		}

		FileUtils.copyFile(file, licenseFile);
	}

	public final void setLicenseDir(File directory) {
		this.licenseDir = directory;
	}

	public final File getLicenseFile () {
		Guard.requireNonNull(licenseDir);
		return new File(licenseDir, LicenseStrings.getLicenseFileName());
	}
	
	protected final File getLegacyLicenseFile () {
		Guard.requireNonNull(licenseDir);
		return new File(licenseDir, LicenseStrings.getExpiredKey(LicenseStrings.getLicenseFileName()));
	}
	
	/**
	 * Returns the license file of the base directory if it holds a usable license, otherwise null.
	 */
	public final File findLicenseFile() {
		File file = new File(directory, LicenseStrings.getLicenseFileName());
		
		return isUsableLicense(file) ? file : null;
	}
	
	@NotNull
	protected final SupportInfo parseLicense (StreamSource licenseSource, String name, String key, boolean trialFallback) throws IOException, EncodingException {
		// Name and key are decoded anew on each call.
		SignatureVerifier verifier = new SignatureVerifier(BaseNumberCodec.parse(name), BaseNumberCodec.parse(key), trialFallback);

		InputStream is = licenseSource.openStream();

		final ConfigStore store;

		try {
			store = verifier.parseSignedFile(is);
		}
		finally {
			// The stream is closed even if parsing fails. SupportInfo is built afterwards, so its
			// EncodingException still reaches the caller.
			is.close();
		}

		SupportInfo result = new SupportInfo(store);

		return result;
	}

	public byte[] readFileBytes (@NotNull File file) throws IOException {
		// Bytes are read one at a time, so the buffer keeps each read cheap.
		InputStream is = new LimitedInputStream(new BufferedInputStream(new FileInputStream(file)), 32000);
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			for (int c = is.read(); c >= 0; c = is.read()) {
				baos.write(c);
			}
			
			return baos.toByteArray();
		}
		finally {
			is.close();
		}
	}
	
}
