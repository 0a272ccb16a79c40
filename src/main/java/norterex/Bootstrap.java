package norterex;

import com.sun.jna.Callback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NotNull;

public abstract class Bootstrap {

	private final String appName;

	protected static boolean copyDefaultFile(@NotNull String fileName, @NotNull AppDirectories appDirectories) {
		return copyFileIfMissing(fileName, appDirectories.getDefaultDir(), appDirectories.getSettingsDir());
	}

	/**
	 * An existing target, even a directory, is never overwritten. The result is true only when a
	 * copy was actually made.
	 */
	protected static boolean copyFileIfMissing(@NotNull String fileName, @NotNull File dir1, @NotNull File dir2) {
		File file2 = new File(dir2, fileName);
		if (file2.exists()) {
			return false;
		}
		File file1 = new File(dir1, fileName);
		if (!file1.isFile()) {
			return false;
		}
		try {
			FileUtils.copyFile(file1, file2);
			return true;
		} catch (IOException ignored) {
			return false;
		}
	}

	protected Bootstrap(@NotNull String appPrefix, @NotNull String appName) {
		if (appPrefix == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (appName == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.appName = appName;
		// The prefix is global state used by every later SystemProperties.withPrefix call, so this
		// must run before any directory lookup.
		SystemProperties.setPrefix(appPrefix);
	}

	protected final String getAppName() {
		return appName;
	}

	protected final void extractJnaLibraries(@NotNull File tmpDir) throws IOException {
		if (tmpDir == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final File jnaTmpDir = new File(tmpDir, "jna-tmp");
		// Clears libraries left by earlier runs so that only those from the current JNA jar are on
		// the path.
		FileUtils.deleteRecursively(jnaTmpDir);

		final File callbackJar = ClassLocator.getClassSource(Callback.class);
		final ZipFile zip = new ZipFile(callbackJar);
		StringBuilder libraryPath = new StringBuilder();
		try {
			Iterator iterator = new EnumerationIterator(zip.entries());
			while (iterator.hasNext()) {
				ZipEntry zipEntry = (ZipEntry) iterator.next();
				String name = zipEntry.getName();
				// Only native dispatch libraries are extracted; each one adds its directory to the
				// path.
				if (!name.contains("jnidispatch")) {
					continue;
				}
				File targetFile = new File(jnaTmpDir, name);
				File targetDir = targetFile.getParentFile();
				FileUtils.ensureDirectory(targetDir);
				libraryPath.append(targetDir.getAbsolutePath());
				libraryPath.append(File.pathSeparator);

				try {
					FileOutputStream stream = new FileOutputStream(targetFile);
					try {
						FileUtils.copy(zip.getInputStream(zipEntry), stream);
					} finally {
						stream.close();
					}
				} catch (FileNotFoundException cause) {
					// The file may be locked by another running instance; an existing copy is
					// accepted.
					if (!targetFile.isFile()) {
						throw cause;
					}
				}
			}
		} finally {
			zip.close();
		}
		// Separator-joined list with a trailing separator, e.g. "a/x;b/y;" on Windows.
		System.setProperty("jna.boot.library.path", libraryPath.toString());
	}

	public final void checkJavaVersion(@NotNull String minimalVersion) {
		if (!JavaVersion.isAtLeast(minimalVersion)) {
			System.err.println("A Java version " + minimalVersion + " or newer is required.");
			// Exits with status 0 even though startup is refused.
			System.exit(0);
		}
		// Runs only after the minimum check has passed; 1.8 and newer are flagged as untested.
		if (JavaVersion.isAtLeast("1.8")) {
			System.err.println("WARNING: You are using an untested Java version. Use at your own risk!");
		}
	}

	protected final void configureUiDefaults() {
		LabelFactory.setColonSuffix(true);
		LabelFactory.setWrapText(true);
	}

	protected final void setSwtLibraryPath(@NotNull AppDirectories schemeContext) throws IOException {
		File swtLibraryPath = new File(schemeContext.getSettingsDir(), "swt.tmp");
		// Recreated empty on every start so stale native libraries are not picked up.
		FileUtils.deleteRecursively(swtLibraryPath);
		FileUtils.ensureDirectory(swtLibraryPath);
		System.getProperties().put("swt.library.path", swtLibraryPath.getAbsolutePath());
	}

	protected void notifyCorruptSettings(@NotNull NotificationService notifier, @NotNull Set<File> corruptFiles) {
		if (corruptFiles.isEmpty()) {
			return;
		}
		List corruptFileNames = new ArrayList(corruptFiles.size());

		for (File file : corruptFiles) {
			corruptFileNames.add(file.getName());
		}
		Collections.sort(corruptFileNames);

		// The second-based timestamp makes the id unique per report, so a repeated notice is not
		// merged with an older one.
		notifier.publish(new SettingsCorruptNotice(this, "settings-corrupt-" + System.currentTimeMillis() / 1000L, null, "Some settings could not be read.", Severity.WARNING, null, true, corruptFiles, corruptFileNames));
	}

	protected void checkSupportPeriod(@NotNull SupportInfo supportInfo, @NotNull PropertyStore properties, @NotNull NotificationService notifier) {
		if (!supportInfo.isValid()) {
			return;
		}
		Date date = supportInfo.getSupportEndDate();
		if (date == null) {
			return;
		}
		// The id is built from the end date, so one notice exists per support period.
		String dateId = new SimpleDateFormat("yy-MM-dd").format(date);
		long elapsed = System.currentTimeMillis() - date.getTime();
		if (elapsed > 0L) {
			notifier.publish(new SupportExpiredNotice(this, "support-expired-" + dateId, null, "Your support period has expired on " + new SimpleDateFormat("MMMM d", Locale.US).format(date) + ".", Severity.INFO, null, true, properties));
		} else if (elapsed > -28L * 24L * 60L * 60L * 1000L) {
			notifier.publish(new SupportWillExpireNotice(this, "support-will-expire-" + dateId, null, "Your support period will expire on " + new SimpleDateFormat("MMMM d", Locale.US).format(date) + ".", Severity.INFO, null, true));
		}
	}

	protected void notifyFreeUpdatesExpired(@NotNull String appName, @NotNull Product product, @NotNull LicenseState licenseState, @NotNull PropertyStore properties, @NotNull NotificationService notifier) {
		if (appName == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (product == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (licenseState == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (properties == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (notifier == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (licenseState == LicenseState.FREE_UPDATES_EXPIRED) {
			// Keyed by product version, so each version gets its own notice.
			notifier.publish(new FreeUpdatesExpiredNotice(this, "free-updates-expired-" + product.getVersion(), null, "Free Updates Expired", Severity.INFO, null, true, appName, properties));
		}
	}
}
