package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The license file of the installation: it is looked for in the program directory and kept in the
 * settings directory, and every check goes through LicenseChecker.
 *
 * The keys that license files are signed with are not part of this source, so this store knows no
 * key set: no license file verifies here, and the program runs under its evaluation rules.
 */
public final class LicenseFileStore extends LicenseChecker {

	public LicenseFileStore (@NotNull File appRoot, @NotNull Product product, @NotNull LogSink log) {
		super(appRoot, product, log);
	}

	/**
	 * The empty list is the store's empty key set, so no license data is checked against any key.
	 */
	@Override
	protected List<LicenseSource> getSources() {
		return Collections.emptyList();
	}

	/**
	 * Without key sets no license data is read, so a missing license file is reported as not found,
	 * as reading it with a key set would.
	 */
	@Override
	@NotNull
	public LicenseState checkStatus (@NotNull EvaluationState evaluation) {
		// The parent's result counts only when the license file exists; otherwise notFound
		// replaces whatever the parent reported.
		LicenseState state = super.checkStatus(evaluation);
		return getLicenseFile().exists() ? state : LicenseState.notFound;
	}
}
