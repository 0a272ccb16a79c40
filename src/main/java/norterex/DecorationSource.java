package norterex;

/**
 * What a status decoration shows: the text, and whether the overlay image is drawn.
 */
interface DecorationSource {
	/**
	 * Whether the overlay image is drawn; the text below may be null.
	 */
	boolean hasOverlay();

	/*@Nullable*/
	String getText();
}
