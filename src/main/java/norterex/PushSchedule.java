package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

public class PushSchedule {
	private final List order;
	private final SliceDependencies dependencies;

	@NotNull
	public static PushSchedule create(@NotNull PushSlices slices, @NotNull SliceDependencies deps) {
		List topoOrder = topologicalOrder(slices.getAll(), deps);
		return new PushSchedule(topoOrder, deps);
	}

	public PushSchedule(@NotNull List order, SliceDependencies dependencies) {
		this.order = order;
		this.dependencies = dependencies;
	}

	public List getOrder() {
		return this.order;
	}

	@NotNull
	public PushSchedule compact() {
		List collapsed = collapseRuns(this.getOrder());
		return new PushSchedule(collapsed, dependencies);
	}

	public Collection dependenciesOf(SkippedRef slice) {
		return this.dependencies.lookup(slice);
	}

	@NotNull
	private static List topologicalOrder(@NotNull Collection slices, @NotNull SliceDependencies deps) {
		List result = new ArrayList();
		Stack stack = new Stack();
		Iterator sliceIterator = slices.iterator();

		while (sliceIterator.hasNext()) {
			SkippedRef slice = (SkippedRef) sliceIterator.next();
			stack.push(slice);

			while (stack.size() > 0) {
				SkippedRef top = (SkippedRef) stack.peek();
				boolean addedDependencies = false;
				Iterator depIterator = deps.lookup(top).iterator();

				while (depIterator.hasNext()) {
					SkippedRef dep = (SkippedRef) depIterator.next();
					if (!containsSlice(result, dep)) {
						addedDependencies = true;
						stack.push(dep);
					}
				}

				if (!addedDependencies) {
					if (!containsSlice(result, top)) {
						result.add(top);
					}

					stack.pop();
				}
			}
		}

		return result;
	}

	/**
	 * A slice counts as scheduled when a slice of the same ref with a skip not above it is already
	 * listed.
	 */
	private static boolean containsSlice(@NotNull List slices, @NotNull SkippedRef candidate) {
		Iterator sliceIterator = slices.iterator();

		SkippedRef slice;
		do {
			if (!sliceIterator.hasNext()) {
				return false;
			}

			slice = (SkippedRef) sliceIterator.next();
		} while (!slice.getRef().equals(candidate.getRef()) || slice.getSkip() > candidate.getSkip());

		return true;
	}

	/**
	 * Keeps the last slice of each run of consecutive slices of one ref; an empty list stays
	 * empty.
	 */
	@NotNull
	private static List collapseRuns(@NotNull List list) {
		SkippedRef lastSlice = null;
		ArrayList result = new ArrayList();
		Iterator sliceIterator = list.iterator();

		while (sliceIterator.hasNext()) {
			SkippedRef slice = (SkippedRef) sliceIterator.next();
			if (lastSlice != null) {
				if (!lastSlice.getRef().equals(slice.getRef())) {
					result.add(lastSlice);
				}
			}

			lastSlice = slice;
		}

		if (lastSlice != null) {
			result.add(lastSlice);
		}

		return result;
	}
}
