package norterex;

import java.util.Comparator;

/**
 * Orders branches by status only; equal statuses compare as equal, so ties keep whatever order a
 * stable sort gives them.
 */
final class StatusComparator implements Comparator<BranchInfo> {
	public static final StatusComparator INSTANCE = new StatusComparator();

	private StatusComparator() {}

	@Override
	public int compare(BranchInfo first, BranchInfo second) {
		return Equality.compare(first.getStatus(), second.getStatus());
	}
}
