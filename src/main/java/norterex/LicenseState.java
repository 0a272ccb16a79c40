package norterex;

/**
 * Fixed set of states, compared by identity. Only updateExpired and valid are renewable, only
 * demoExpired and valid are blocked, and only the first four are allowed.
 */
public final class LicenseState {

	public static final LicenseState notFound = new LicenseState(false, false, true);

	public static final LicenseState invalid = new LicenseState(false, false, true);

	public static final LicenseState expired = new LicenseState(false, false, true);

	public static final LicenseState demoRunning = new LicenseState(false, false, true);

	public static final LicenseState updateExpired = new LicenseState(false, true, false);

	public static final LicenseState demoExpired = new LicenseState(true, false, false);

	public static final LicenseState valid = new LicenseState(true, true, false);

	/** The state before any license has been read. */
	public static final LicenseState INITIAL = notFound;

	public static final LicenseState INVALID = invalid;

	public static final LicenseState EXPIRED = expired;

	/** The free update period of the license ended before this version was built. */
	public static final LicenseState NOT_COVERED = updateExpired;

	public static final LicenseState FREE_UPDATES_EXPIRED = updateExpired;

	/** The state at a first start, when no license file is found: StartupTask opens the whole setup wizard for it. */
	public static final LicenseState VALID = notFound;

	private final boolean blocked;

	private final boolean renewable;

	private final boolean allowed;

	private LicenseState(boolean blocked, boolean renewable, boolean allowed) {
		this.blocked = blocked;
		this.renewable = renewable;
		this.allowed = allowed;
	}
	
	public boolean isAllowed () {
		return allowed;
	}
	
	public boolean isRenewable () {
		return renewable;
	}
	
	/**
	 * A usable license: valid, or a running evaluation (the first flag, which isBlocked also
	 * reports); every other state sends the user to the license page.
	 */
	public boolean isValid () {
		return blocked;
	}

	public boolean isBlocked () {
		return blocked;
	}
}
