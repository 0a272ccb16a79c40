package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A class which knows where to find the license base directory and is able to read
 * and parse license files.
 */
public abstract class LicenseChecker extends LicenseFile {

	private final Product product;

	private final LogSink log;

	private SupportInfo licenseInfo;

	private String licenseText;

	/**
	 * Appends only when the info has neither a free-updates nor a demo date. With an evaluation
	 * expiry this gives, say, " (evaluation until Mar 5)", with the month name in the default
	 * locale.
	 */
	public static void appendStatus (SupportInfo info, EvaluationState evaluation, StringBuilder result) {
		if (!info.hasNoDates()) {
			return;
		}

		Date expiresAt = evaluation.getExpiresAt();

		if (expiresAt != null) {
			result.append(" (");
			result.append("evaluation until ");
			result.append(new SimpleDateFormat("MMM d").format(expiresAt));
			result.append(")");
		}
		else {
			result.append(" (");
			result.append("for non-commercial use only");
			result.append(")");
		}
	}

	protected LicenseChecker (@NotNull File baseDir, @NotNull Product product, @NotNull LogSink log) {
		super(baseDir);

		this.product = product;
		this.log = log;
	}
	
	/**
	 * Key sets that readLicense tries in list order. The first one whose encoding matches wins.
	 */
	protected abstract List<LicenseSource> getSources();

	@Override
	@NotNull
	public final SupportInfo getLicenseInfo () {
		return licenseInfo;
	}

	@Override
	public boolean isLicenseValid (File file) throws IOException, EncodingException {
		// Reports the state's renewable flag, which only updateExpired and valid set.
		StreamSource source = new FileSource(file);

		return getStatus(source).isRenewable();
	}

	@Override
	protected boolean isUsableLicense (File file) {
		SupportInfo info;

		try {
			info = readLicense(new FileSource(file));
		}
		catch (EncodingException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}

		// To pass, the state must be blocked (demoExpired or valid) and the license must not be a
		// demo. It must also be enterprise, or carry a date with a count of at least ten.
		LicenseState status = determineStatus(info);

		if (!status.isBlocked()) {
			return false;
		}
		else {
			if (info.isDemo()) {
				return false;
			}

			if (info.isEnterprise()) {
				return true;
			}

			// otherwise at least ten licenses are required
			return info.hasAnyDate() && (info.getLicenseCount() >= 10);
		}
	}

	public String getLicenseText () {
		return licenseText;
	}

	@NotNull
	public final LicenseState getStatus (@NotNull StreamSource source) throws IOException, EncodingException {
		return determineStatus(readLicense(source));
	}

	@NotNull
	public LicenseState checkStatus (@NotNull EvaluationState evaluation) {
		// Reset first so that info from a previous call never survives a failed or non-blocked
		// check.
		licenseInfo = new SupportInfo();

		File file = getLicenseFile();

		// read the license file raw data
		licenseText = readLicenseText(new FileSource(file));

		// try legacy file
		if (licenseText == null) {
			licenseText = readLicenseText(new FileSource(getLegacyLicenseFile()));
		}

		// an empty license file hands over to the evaluation state
		if (isEmptyFile(file) && !evaluation.isUnset()) {
			if (evaluation.checkProduct(product)) {
				return LicenseState.demoRunning;
			}
			else {
				return LicenseState.demoExpired;
			}
		}

		// read license file
		try {
			SupportInfo info = readLicense(new FileSource(file));
			LicenseState state = determineStatus(info);

			if (state == LicenseState.expired) {
				backupLegacyFile();
			}
			else if (state == LicenseState.updateExpired) {
				// The file is moved aside and replaced by an empty marker, and a 31-day evaluation
				// starts. The next call therefore takes the empty-file branch.
				backupLegacyFile();
				createMarkerFile();

				evaluation.setEvaluation(true, product);
			}
			else if (state.isBlocked()) {
				licenseInfo = info;
			}

			return state;
		}
		catch (FileNotFoundException e) {
			return LicenseState.notFound;
		}
		catch (EncodingException e) {
			return LicenseState.invalid;
		}
		catch (IOException e) {
			// Other I/O errors are logged and fall through to invalid.
			log.error("", e);
		}

		return LicenseState.invalid;
	}

	/**
	 * Hook for subclasses. Returning true makes determineStatus report invalid and isUsable
	 * reject.
	 */
	protected boolean isRestricted (SupportInfo info) {
		return false;
	}

	/**
	 * The licensee named in the license data, or null when it names none or can't be read.
	 */
	public final String getLicensee (@NotNull StreamSource source) {
		try {
			return readLicense(source).getLicensee();
		}
		catch (EncodingException e) {
			return null;
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads and returns the contents of the given license file.
	 */
	public String readLicenseText (StreamSource source) {
		// Only content that parses as a usable license is returned, so the source is opened twice.
		if (!isReadableLicense(source)) {
			return null;
		}

		// read license text
		try {
			InputStream is = source.openStream();

			try {
				BufferedReader reader = SignatureVerifier.openDecodedReader(is);
				StringBuilder sb = new StringBuilder(1000);

				// Lines are joined with '\n' whatever the original line endings. The result is
				// trimmed, and blank content becomes null.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (sb.length() > 0) {
						sb.append('\n');
					}

					sb.append(line);
				}

				return StringUtil.trimToNull(sb.toString());
			}
			finally {
				is.close();
			}
		}
		catch (IOException e) {
			return null;
		}
	}

	private void backupLegacyFile () {
		File from = getLicenseFile();

		if (!from.isFile()) {
			return;
		}

		File to = getLegacyLicenseFile();

		// The old legacy file is removed first so the rename has a free target. The results of
		// both calls are ignored.
		to.delete();
		from.renameTo(to);
	}

	private void createMarkerFile () {
		try {
			// An existing file is left untouched, and failures are ignored.
			getLicenseFile().createNewFile();
		}
		catch (IOException e) {
			// ignore
		}
	}

	/**
	 * Tells whether the given file exists and contains a usable license.
	 */
	private boolean isReadableLicense (StreamSource source) {
		try {
			SupportInfo info = readLicense(source);

			return isUsable(info);
		}
		catch (EncodingException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}
	}

	private boolean isUsable (SupportInfo info) {
		if (!info.hasAnyDate()) {
			return false;
		}

		if (info.isDemo()) {
			return false;
		}

		if (isRestricted(info)) {
			return false;
		}

		return true;
	}

	@NotNull
	private LicenseState determineStatus(SupportInfo info) {
		// validUntil is checked before the demo branch, so a license past validUntil reports
		// expired even when it is a demo.
		if (!info.hasAnyDate()) {
			return LicenseState.invalid;
		}

		Date now = new Date();

		Date validUntil = info.getValidUntil();

		if ((validUntil != null)) {
			if (now.after(validUntil)) {
				return LicenseState.expired;
			}
		}

		if (info.isDemo()) {
			// demoUntil is non-null here because isDemo is true.
			if (now.after(info.getDemoUntil())) {
				return LicenseState.demoRunning;
			}
			else {
				return LicenseState.demoExpired;
			}
		}
		
		if (isRestricted(info)) {
			return LicenseState.invalid;
		}
		else if (product.getBuildDate().after(info.getFreeUpdatesUntil())) {
			return LicenseState.updateExpired;
		}
		else {
			return LicenseState.valid;
		}
	}

	private SupportInfo readLicense (StreamSource source) throws IOException, EncodingException  {
		// Only InvalidEncodingException moves on to the next source. Other errors propagate at
		// once. With an empty list or no match, InvalidEncodingException is thrown.
		for (LicenseSource licenseSource : getSources()) {
			try {
				return parseLicense(source, licenseSource.keyName, licenseSource.keyValue, licenseSource.encrypted);
			}
			catch (InvalidEncodingException e) {
				// invalid encoding, try next
			}
		}

		throw new InvalidEncodingException();
	}

	private static boolean isEmptyFile (File file) {
		// A missing file or a directory does not count as empty.
		return file.isFile() && (file.length() == 0);
	}

}
