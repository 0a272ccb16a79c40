package norterex;

/**
 * Fixed set of choices compared by identity; toString gives the internal name used in logs.
 */
final class ResolveChoice implements Named{
	public static final ResolveChoice AS_IS = new ResolveChoice("as-is",ResolveTexts.getAsIs());
	public static final ResolveChoice OURS = new ResolveChoice("ours",ResolveTexts.getOurs());
	public static final ResolveChoice THEIRS = new ResolveChoice("theirs",ResolveTexts.getTheirs());
	/**
	 * Both sides of a conflict, one after the other, in the named order; used by the conflict
	 * solver only.
	 */
	public static final ResolveChoice OURS_THEN_THEIRS = new ResolveChoice("ours-then-theirs",ResolveTexts.getOurs() + ", then " + ResolveTexts.getTheirs());
	public static final ResolveChoice THEIRS_THEN_OURS = new ResolveChoice("theirs-then-ours",ResolveTexts.getTheirs() + ", then " + ResolveTexts.getOurs());
	private final String name;
	private final String description;
	
	private ResolveChoice(String name, String description) {
		this.name = name;
		this.description = description;
	}
	/**
	 * Returns the display description, not the internal name.
	 */
	public String getName() {
		return this.description;
	}
	@Override
	public String toString() {
		return this.name;
	}
}
