package norterex;

/**
 * A page whose list marks some items as chosen and lets only some be chosen at all, so the list
 * can paint and guard its items accordingly.
 */
interface ValidatingPage<T>
{
	boolean isSelected(T item);

	/**
	 * Answered separately from isSelected: the page decides on its own whether an item may be
	 * chosen at all.
	 */
	boolean isSelectable(T item);
}
