package norterex;

/**
 * Fixed set of three choices compared by identity; toString gives the internal name used in logs.
 */
final class ResolveChoice implements Named{
	public static final ResolveChoice AS_IS = new ResolveChoice("as-is",ResolveTexts.getAsIs());
	public static final ResolveChoice OURS = new ResolveChoice("ours",ResolveTexts.getOurs());
	public static final ResolveChoice THEIRS = new ResolveChoice("theirs",ResolveTexts.getTheirs());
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
