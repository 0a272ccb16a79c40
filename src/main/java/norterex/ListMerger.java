package norterex;

import java.util.List;

/**
 * Builds the parent id list from a current id, a base id and extra base ids.
 */
public interface ListMerger {
	public static ListMerger FIRST_NON_NULL = new FirstNonNullMerger();
	public static ListMerger ALL_NON_NULL = new AllNonNullMerger();

	@SuppressWarnings("unchecked")
	public abstract List merge(final ObjectKey currentId,
			final ObjectKey baseId, 
			final List extraBaseIds);
}
