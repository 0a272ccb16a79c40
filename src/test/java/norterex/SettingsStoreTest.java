/*
 * Tests for saving settings and reading them back at the next start. Each test builds a
 * SettingsManager through load on a fresh temporary settings directory, changes preferences or
 * stores a login, saves, then builds a second manager on the same AppDirectories to stand for the
 * next start. The set handed to load collects the files the manager could not read, so an empty
 * set means every file loaded. The credential test answers every master password request with one
 * fixed string through master. The properties test saves the system properties it touches and
 * restores them in finally.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.dvcs.transport.ssh.SshCredentials;

/**
 * Saving the settings and loading them at the next start, through the settings manager on one
 * settings directory: the preferences in settings.xml and the credentials, whose secrets the
 * password store keeps under the master password.
 */
class SettingsStoreTest {

	@TempDir
	File root;

	private AppDirectories directories;

	@BeforeEach
	void createDirectories() {
		// The settings directory must exist before AppDirectories.create. Because root is a new
		// temporary directory for each test, every test starts with no settings.xml.
		File settingsDir = new File(root, "settings");
		settingsDir.mkdirs();
		directories = AppDirectories.create(new File(root, "app"), new File(root, "default"), settingsDir);
	}

	/**
	 * Each call stands for one program start on the same directories. corruptFiles receives every
	 * settings file that this start could not read.
	 */
	private SettingsManager load(Set corruptFiles) {
		return new SettingsManager(corruptFiles, directories);
	}

	/** The master password prompt, answering with the given password. */
	private static CredentialContextSource master(String password) {
		// getPassword and findPassword both return the same string, and setPassword ignores what
		// it is given. A wrong master password is therefore just a different string passed to
		// master.
		PasswordAccessor accessor = new PasswordAccessor() {
			public String getPassword(PasswordStoreFile file) {
				return password;
			}

			public String findPassword(PasswordStoreFile file) {
				return password;
			}

			public void setPassword(String url, String userName, String secret) {
			}
		};
		return () -> accessor;
	}

	@Test
	void changedPreferencesAreWrittenAndLoadedAtTheNextStart() {
		SettingsManager first = load(new HashSet());
		assertFalse(first.getSettingsFile().isFile(), "no settings yet: a first start");
		File git = new File(root, "bin/git");
		first.getPreferences().getGitSettings().setGitExe(git);
		first.getPreferences().getPanels().setNestInTray(true);
		first.getPreferences().getPanels().setUseBackgroundColor(false);
		first.save();
		assertTrue(first.getSettingsFile().isFile(), "settings.xml written: the next start is no first start");

		Set corrupt = new HashSet();
		// A second manager reads only what the first one saved, not its objects in memory.
		Preferences loaded = load(corrupt).getPreferences();
		assertTrue(corrupt.isEmpty(), corrupt.toString());
		assertEquals(git.getAbsoluteFile(), loaded.getGitSettings().getGitExe().getAbsoluteFile());
		assertTrue(loaded.getPanels().getNestInTray());
		// The test expects isActive to be false once setUseBackgroundColor(false) has been saved.
		// The corrupt-file test expects the default to be true.
		assertFalse(loaded.getPanels().isActive());
	}

	@Test
	void corruptSettingsFileIsReportedAndDefaultsAreUsed() throws Exception {
		// The XML is cut off inside an element, so reading it fails and the file is reported as
		// corrupt.
		Files.write(Preferences.settingsFile(directories).toPath(), "<Preferences><git".getBytes(StandardCharsets.UTF_8));

		Set corrupt = new HashSet();
		Preferences loaded = load(corrupt).getPreferences();
		assertTrue(corrupt.contains(Preferences.settingsFile(directories)), corrupt.toString());
		assertTrue(loaded.getPanels().isActive());
	}

	/** A properties file of the settings sets system properties, all but the home property, which names the settings directory. */
	@Test
	void propertiesFileLeavesTheHomePropertyAlone() throws Exception {
		String home = SystemProperties.withPrefix("home");
		String other = SystemProperties.withPrefix("test.loaded");
		// Both previous values are kept so that finally can restore the process-wide properties
		// for the tests that run later.
		String previousHome = System.getProperty(home);
		String previousIpv4 = System.getProperty("java.net.preferIPv4Stack");
		File file = new File(directories.getSettingsDir(), "settings.properties");
		Files.write(file.toPath(), (home + "=/elsewhere\n" + other + "=yes\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty(home, directories.getSettingsDir().getPath());
		try {
			new SystemPropertiesLoader(file).load();
			assertEquals("yes", System.getProperty(other));
			assertEquals(directories.getSettingsDir().getPath(), System.getProperty(home));
		} finally {
			System.clearProperty(other);
			if (previousHome == null) {
				System.clearProperty(home);
			} else {
				System.setProperty(home, previousHome);
			}
			// java.net.preferIPv4Stack is cleared afterwards only when it was unset before the
			// test.
			if (previousIpv4 == null) {
				System.clearProperty("java.net.preferIPv4Stack");
			}
		}
	}

	@Test
	void storedCredentialsDecryptOnlyWithTheMasterPassword() throws Exception {
		SettingsManager first = load(new HashSet());
		CredentialStore store = first.getCredentials();
		SshCredentials login = SshCredentials.create("alice", "git.example.org", store.getDefaults());
		login.setSecret("s3cret-pw", true, master("master-1"));
		login.setAccepted(true);
		store.store(login);
		first.save();

		for (File file : directories.getSettingsDir().listFiles()) {
			// ISO-8859-1 maps each byte to one char, so a secret stored as plain ASCII bytes in
			// any file would show up as a substring.
			assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("s3cret-pw"), file.getName());
		}

		Set corrupt = new HashSet();
		SshCredentials loaded = load(corrupt).getCredentials().getCredentials("alice", "git.example.org");
		assertTrue(corrupt.isEmpty(), corrupt.toString());
		assertNotNull(loaded);
		assertTrue(loaded.hasStoredPassword());
		assertEquals("s3cret-pw", loaded.getPassword(master("master-1")));

		// This is a fresh load with a new CredentialStore, so it holds no password from the
		// getPassword above. The wrong master password must throw and leave hasPassword false.
		SshCredentials locked = load(new HashSet()).getCredentials().getCredentials("alice", "git.example.org");
		assertThrows(AccessCancelledException.class, () -> locked.getPassword(master("wrong")));
		assertFalse(locked.hasPassword());
	}
}
