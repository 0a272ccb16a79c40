package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppDirectories {

	private final File appRoot;
	private final File defaultDir;
	private final File settingsDir;


	/**
	 * Determines the root directory of the application.
	 */
	@NotNull
	public static File findAppRoot() {
		// A null source means the class was not loaded from a "file:" URL, so the layout below
		// cannot be inferred.
		final File codeSourceFile = getCodeSourceFile();
		if (codeSourceFile == null) {
			throw new InternalError("Can't determine class source.");
		}
		File appRoot;
		// A jar file sits in "lib" (or "Java" on Mac) below the root; any other parent directory
		// is taken as the root itself.
		if (codeSourceFile.isFile()) {
			File parent = codeSourceFile.getParentFile();
			if (parent == null) {
				throw new InternalError("Can't determine parent file.");
			}
			if (Platform.isMac()) {
				if (!"Java".equalsIgnoreCase(parent.getName())) {
					return parent;
				}
			} else {
				if (!"lib".equalsIgnoreCase(parent.getName())) {
					return parent;
				}
			}
			// Parent of "lib" or "Java", e.g. root/lib/app.jar gives root.
			appRoot = parent.getParentFile();
		} else if (codeSourceFile.getAbsolutePath().endsWith("production\\sc-application")) {
			appRoot = codeSourceFile.getParentFile().getParentFile().getParentFile();
		} else {
			// Any other class directory is taken as five levels below the root.
			appRoot = codeSourceFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
		}
		if (appRoot != null) {
			return appRoot;
		} else {
			throw new InternalError("Can't determine appRoot.");
		}
	}

	@NotNull
	public static AppDirectories create(File appRoot, File defaultDir, File settingsDir) {
		return new AppDirectories(appRoot, defaultDir, settingsDir);
	}

	@NotNull
	public static AppDirectories createForSettings(String appName, File baseDir) {
		final File appRoot = findAppRoot();
		final File defaultDir = new File(appRoot, "default");
		final File defaultSettingsDir = new File(baseDir, appName);
		// A directory given through the "settings" or "home" property wins over baseDir/appName.
		File settingsDir = findSettingsDir();
		if (settingsDir == null) {
			settingsDir = defaultSettingsDir;
		}
		// Both properties are set to the resolved directory, so later reads see the final choice
		// and not the unexpanded pattern.
		System.setProperty(SystemProperties.withPrefix("settings"), settingsDir.getAbsolutePath());
		UpdateLog.logError("remove for version > 3");
		System.setProperty(SystemProperties.withPrefix("home"), settingsDir.getAbsolutePath()); // remove for version > 3
		return new AppDirectories(appRoot, defaultDir, settingsDir);
	}

	/**
	 * Returns a suitable user data location for the current platform.
	 *
	 * @param fileName Name of the file.
	 * @param parent   Folder below APPDATA on Windows; not used on other platforms.
	 * @return a user specific <code>File</code> object.
	 */
	@NotNull
	public static File userDataFile(String fileName, String parent) {
		File file;
		String folder;
		// APPDATA is used only when it is set and names an existing absolute directory; otherwise
		// Windows falls back to a dot file in the user's home.
		if (Platform.isWindows() && (folder = System.getenv("APPDATA")) != null && (file = new File(folder)).isAbsolute() && file.isDirectory()) {
			return new File(file, parent + '/' + fileName);
		} else if (Platform.isMac()) {
			return new File(SystemProperties.USER_HOME, "Library/Preferences/" + fileName);
		} else {
			// The lowercased name gets a leading dot, e.g. "NorteRex" gives "~/.norterex".
			return new File(SystemProperties.USER_HOME, ('.' + fileName.toLowerCase()));
		}
	}

	/**
	 * Determines an alternative settings dir (if any) which can be passed through the `settings` system property,
	 * or else through the `home` system property. Variables in the value are expanded from the system properties,
	 * including `installation` for the application root.
	 *
	 * @return the directory or <code>null</code>.
	 */
	@Nullable
	public static File findSettingsDir() {
		String pattern = SystemProperties.getPropertyOrDefault("settings", null);
		if (pattern == null) {
			pattern = SystemProperties.getPropertyOrDefault("home", null);
			if (pattern == null) {
				return null;
			}
		}
		// "installation" is published as a system property first so that patterns can refer to it
		// during expansion.
		File installationDir = AppDirectories.findAppRoot();
		try {
			System.getProperties().put(SystemProperties.withPrefix("installation"), installationDir.getAbsolutePath());
			String settingsDirPath = VariableTokenizer.expand(pattern, VariableTokenizer.propertiesToMap(System.getProperties()));
			return new File(settingsDirPath);
		} catch (ParseException ignored) {
		}
		return null;
	}

	private AppDirectories(@NotNull File appRoot, @NotNull File defaultDir, @NotNull File settingsDir) {
		if (appRoot == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (defaultDir == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (settingsDir == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.appRoot = appRoot;
		this.defaultDir = defaultDir;
		this.settingsDir = settingsDir;
	}

	@NotNull
	public File getAppRoot() {
		return appRoot;
	}

	@NotNull
	public File getDefaultDir() {
		return defaultDir;
	}

	@NotNull
	public File getSettingsDir() {
		return settingsDir;
	}

	@Nullable
	public File getMacAppBundle() {
		// Inside a bundle the root is X.app/Contents/Resources; two levels up gives X.app.
		if (Platform.isMac() && appRoot.getAbsolutePath().endsWith(".app/Contents/Resources")) {
			return appRoot.getParentFile().getParentFile();
		}
		return null;
	}

	@Nullable
	private static File getCodeSourceFile() {
		URL url = AppDirectories.class.getProtectionDomain().getCodeSource().getLocation();
		try {
			if (!Equality.areEqual(url.getProtocol(), "file")) {
				return null;
			}
			// URL paths are percent-encoded, e.g. "%20" for a space, and must be decoded before
			// use as a file name.
			String path = URLDecoder.decode(url.getFile(), "UTF-8");
			return new File(path);
		} catch (UnsupportedEncodingException cause) {
			throw new CheckFailedException(cause);
		}
	}
}
