package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resolves conflicted files to one side and optionally stages them.
 */
final class ResolveConflictsAction extends MultiRepoAction {
private final ResolveChoice choice;
private final boolean stage;


public ResolveConflictsAction(Collection files,ResolveChoice choice,boolean stage) {
	super(files);
	this.choice = choice;
	this.stage = stage;
}
@Override
protected void perform(List<VfsPath> files, LogRequest session, Target target, ResultSink sink, ProgressReporter reporter,
			Cancellable cancellable) throws OperationException {
LOG.logDebug("Resolve " + files + " (resolveChoice=" + this.choice + ";stage=" + this.stage + ")");
List<VfsPath> stageAddOurs = new ArrayList<>();
List<VfsPath> stageAddTheirs = new ArrayList<>();
List<VfsPath> toResolve = new ArrayList<>();
ConflictIndex conflictIndex = ConflictIndex.create(session.getIndex(),new ProjectStateCheck(cancellable));
// Files without a conflict entry or no longer unmerged are skipped silently.
for (VfsPath path : files) {
	ConflictEntry conflictEntry = conflictIndex.get(path);
	if (conflictEntry == null) {
		continue;
	}
	ConflictState conflictState = conflictEntry.getState();
	if (conflictState.getKind() != UnmergedState.UNMERGED) {
		continue;
	}
	ChangeDetail type = conflictState.getType();
	// A file that only one side added is checked out from that side; with staging on, it is taken
	// out of the Index when the other side is chosen.
	if (type == ChangeDetail.ADDED_BY_US) {
		stageAddOurs.add(path);
	} else if (type == ChangeDetail.ADDED_BY_THEM) {
		stageAddTheirs.add(path);
	} else {
		// Both-modified files, as all other kinds, are checked out from the chosen side.
		toResolve.add(path);
	}
}

ResolveSide resolveSide;
if (this.choice == ResolveChoice.OURS) {
	resolveSide = ResolveSide.ours;
	if (this.stage) {
		// With staging on, the other side's list is reset first so checkout and add apply only to
		// the kept side.
		session.getResetter().reset(stageAddTheirs, false, true, target.getExecutor(), ProgressReporter.NULL);
	}
	toResolve.addAll(stageAddOurs);
	toResolve.removeAll(stageAddTheirs);
} else if (this.choice == ResolveChoice.THEIRS) {
	resolveSide = ResolveSide.theirs;
	if (this.stage) {
		// A reset would take HEAD's version back, which is ours: the files are removed from the Index.
		session.getIndexRemover().remove(stageAddOurs, true, false, target.getExecutor(), ProgressReporter.NULL);
	}
	toResolve.addAll(stageAddTheirs);
	toResolve.removeAll(stageAddOurs);
} else {
	// AS_IS checks nothing out; with staging on, only non-add/modify conflicts are added as they
	// are.
	resolveSide = null;
}

 if (resolveSide != null && toResolve.size() > 0) {
	 // Checkout uses the first of two progress slices and adding uses the second.
	 session.getChecker().checkoutFiles(toResolve, resolveSide, target.getExecutor(), ProgressSlice.forIndex(reporter, 0L, 2L));
}

 if (this.stage && toResolve.size() > 0) {
	  session.getIndexAdder().add(toResolve, true, false, target.getExecutor(), ProgressSlice.forIndex(reporter, 1L, 2L));
}

 // All input files are reported completed, including those skipped above.
 sink.report(files, TaskState.COMPLETED, false);
}
}
