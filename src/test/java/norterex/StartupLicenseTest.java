package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The license decision at start as NorteRexLauncher.startOrConnect and StartupTask make it: the
 * license file store in the settings directory, the evaluation state kept in the settings, and
 * the license choice page's evaluation choice.
 */
class StartupLicenseTest {

	@TempDir
	File root;

	private AppDirectories directories;
	private Product product;
	private LicenseManager licenseManager;

	@BeforeEach
	void createInstallation() {
		File settingsDir = new File(root, "settings");
		settingsDir.mkdirs();
		directories = AppDirectories.create(new File(root, "app"), new File(root, "default"), settingsDir);
		product = new Product("norterex", "NorteRex", ProductVersion.current());
		// The license store points at the settings directory, so license files land in the
		// temporary tree.
		LicenseFileStore store = new LicenseFileStore(directories.getAppRoot(), product, LogManager.getLogSink("norterex.license"));
		store.setLicenseDir(settingsDir);
		licenseManager = new LicenseManager(store, product);
	}

	private LicenseState check(SettingsManager settingsManager) {
		// The key is built from the evaluation state kept in the settings, so every check sees the
		// latest state.
		return licenseManager.check(new LicenseKey(settingsManager.getPreferences().getListSettings()));
	}

	/** What the license choice page does when the evaluation is chosen. */
	private void chooseEvaluation(SettingsManager settingsManager) {
		EvaluationState evaluation = settingsManager.getPreferences().getListSettings();
		// The helper may run only once per installation: the evaluation can be chosen only while
		// it is unset.
		assertTrue(evaluation.isUnset());
		evaluation.setEvaluation(true, product);
		assertTrue(new LicenseFileChecker(licenseManager).saveLicense(null, "License", null));
		// Saving after setEvaluation is what lets a later SettingsManager find the evaluation.
		settingsManager.save();
	}

	@Test
	void firstStartWithoutLicenseFileOpensTheSetupWizard() {
		SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
		LicenseState state = check(settingsManager);

		assertFalse(state.isValid());
		// StartupTask opens the whole setup wizard for this state, the license page otherwise.
		assertSame(LicenseState.VALID, state);
		assertNull(licenseManager.getFile());
	}

	@Test
	void chosenEvaluationPassesAndStillPassesAtTheNextStart() {
		SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
		chooseEvaluation(settingsManager);

		assertTrue(check(settingsManager).isValid());
		// A new manager reads the expiry back from settings.xml, which proves it was written.
		assertTrue(new SettingsManager(new HashSet(), directories).getPreferences().getListSettings().getExpiresAt() != null);
		assertTrue(check(new SettingsManager(new HashSet(), directories)).isValid());
	}

	@Test
	void endedEvaluationSendsToTheLicensePage() throws Exception {
		chooseEvaluation(new SettingsManager(new HashSet(), directories));

		// The evaluation window as a later start finds it, 31 days after it ended.
		File settingsFile = Preferences.settingsFile(directories);
		String xml = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
		// 31 days is 31 × 86,400,000 = 2,678,400,000 ms, more than Integer.MAX_VALUE. The 31L
		// makes the product a long so it does not overflow.
		long past = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
		// Only the number in the eUT attribute is replaced. -? also matches a negative stored
		// value, and $1 keeps the k/v prefix.
		String ended = xml.replaceFirst("(k=\"eUT\" v=\")-?\\d+", "$1" + past);
		// Fails when the attribute is missing, so the test cannot pass on unchanged settings.
		assertFalse(ended.equals(xml), xml);
		Files.write(settingsFile.toPath(), ended.getBytes(StandardCharsets.UTF_8));

		SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
		assertTrue(settingsManager.getPreferences().getListSettings().isExpired());
		LicenseState state = check(settingsManager);
		assertFalse(state.isValid());
		assertFalse(state == LicenseState.VALID, "the license page, not the setup wizard, opens");
	}

	@Test
	void unreadableLicenseFileIsInvalidEvenWithARunningEvaluation() throws Exception {
		SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
		settingsManager.getPreferences().getListSettings().setEvaluation(true, product);
		// The evaluation is set but not saved, and a file that is no license is placed where the
		// store looks.
		Files.write(licenseManager.getTargetFile().toPath(), "not a license\n".getBytes(StandardCharsets.UTF_8));

		LicenseState state = check(settingsManager);
		// The unreadable file wins over the running evaluation.
		assertSame(LicenseState.invalid, state);
		assertFalse(state.isValid());
		// A candidate file on the license page is judged the same way.
		byte[] bytes = licenseManager.readFile(licenseManager.getTargetFile());
		assertFalse(licenseManager.readLicense(new ByteArrayStreamSource(bytes)).isValid());
	}
}
