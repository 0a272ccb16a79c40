package norterex;

/**
 * Constant names are lowercase and used as they stand, so renaming them changes their name()
 * strings.
 */
public enum ViewMode {
	 project,
	 log,
	 blame;
}
