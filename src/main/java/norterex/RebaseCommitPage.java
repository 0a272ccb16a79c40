package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wizard page that picks commits for a rebase. In single-commit mode HEAD is rebased onto the
 * chosen commit. Otherwise a range of one or two commits is rebased onto HEAD. While the selection
 * is invalid, validate throws the stored error.
 */
final class RebaseCommitPage extends AbstractPage implements ValidatingPage<CommitNode>
{
	/**
	 * Listed commits not reachable from HEAD, filled by computeSelected. computeSelection stops
	 * with an error while this set is empty.
	 */
	private final Set selectedCommits = new HashSet();
	private final boolean singleCommit;
	final GitRepositorySnapshot repository;
	private TruncatingLabel messageLabel;
	BooleanField modeButtons;
	private Revision startCommit;
	private CommitId endCommit;
	CommitId headCommit;
	/**
	 * Stays false until the loader's first pass ends, so errors raised during loading carry no
	 * message.
	 */
	boolean initialized;
	/**
	 * Reset to empty on every computeSelection. isSelectable answers from it.
	 */
	private Set selectableCommits = Collections.emptySet();
	/**
	 * Non-null exactly while the page is invalid. setStatus sets and clears it.
	 */
	private ActionAbortException error;

	public RebaseCommitPage(boolean singleCommit, GitRepositorySnapshot repository, Wizard wizard, Context context)
	{
		super(CommitContext.fromContext(repository.getRef()), getRebaseTitle(singleCommit), singleCommit
				? "Select the commit to which the HEAD commits should be rebased."
				: "Select the commit range which should be rebased to HEAD. The range can be defined by one commit (start) or two commits (start, end).", Icons
				.getRebaseIcon(), null, wizard, context);
		if (repository == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (wizard == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		this.singleCommit = singleCommit;
		this.repository = repository;
		setPageDefaults(Defaults.get());
		getHeader().setTitle(getRebaseTitle(singleCommit));
	}

	@Override
	protected Control createControl(Composite composite)
	{
		if (composite == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		Composite composite1 = WidgetFactory.createContentPanel(composite);
		Control control = createCommitList(composite1);
		getCommitModel().addListener(new CommitSelectionListener(this, getCommitModel().isExpandAll()));
		if (!singleCommit)
		{
			// The mode field exists only in range mode, and the code checks for null wherever it
			// is used.
			modeButtons = BooleanField.create("Rebase", "Single Commit", "Commit Range", true, composite1);
			modeButtons.setCheckedValue(false);
		}
		messageLabel = new TruncatingLabel(composite1);
		updateRangeControls();
		MnemonicAssigner mnemonicassigner = MnemonicAssigner.create();
		addMnemonics(mnemonicassigner);
		if (modeButtons != null)
		{
			modeButtons.applyTo(mnemonicassigner);
		}
		mnemonicassigner.apply();
		GridHelper grid;
		if (modeButtons == null)
		{
			grid = new GridHelper(composite1);
			grid.stretchColumnAlt();
			grid.stretchColumn();
			grid.leftSpacingColumn();
			grid.leftColumn();
			grid.placeControl(control, 0, 0);
			grid.placeControl(messageLabel.getControl(), 2, 0);
			if (composite1 != null)
			{
				return composite1;
			}
		}
		else
		{
			grid = new GridHelper(composite1);
			grid.leftColumnAlt();
			grid.leftSpacingWide();
			grid.leftColumnAlt();
			grid.leftSpacingWide();
			grid.stretchColumnAlt();
			grid.stretchColumn();
			grid.leftSpacingColumn();
			grid.leftColumn();
			grid.placeControl(control, 0, 0, 1, 5);
			grid.placeWrapper(modeButtons, 2, 0);
			grid.placeControl(messageLabel.getControl(), 2, 4);
			if (composite1 != null)
			{
				return composite1;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@Override
	protected void reload()
	{
		refreshCommits();
		updateRangeControls();
		super.reload();
	}

	@Override
	protected void validate(CommitListPanel commitlistpanel)
			throws ActionAbortException
	{
		if (error != null)
		{
			throw error;
		}
	}

	@Override
	protected Runnable createTask()
	{
		return new RebasePageLoader(this);
	}

	public boolean isSelected(CommitNode commitnode)
	{
		if (commitnode == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return selectedCommits.contains(commitnode);
	}

	public boolean isSelectable(CommitNode commitnode)
	{
		if (commitnode == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return selectableCommits.contains(commitnode);
	}

	/**
	 * startCommit is non-null only after computeSelection has succeeded. Single mode rebases HEAD
	 * onto the chosen commit with no upstream and updateBranch false. Range mode rebases start
	 * onto HEAD with updateBranch true, bounded by endCommit.
	 */
	public Operation createRebaseAction()
	{
		if (singleCommit)
		{
			NodeCacheView head = NodeCacheView.HEAD;
			CommitId upstream = null;
			Revision start = Guard.requireNonNull(startCommit);
			RebaseOntoOperation operation = new RebaseOntoOperation(repository, start, false, head, upstream);
			if (operation != null)
			{
				return operation;
			}
		}
		else
		{
			Revision start1 = Guard.requireNonNull(startCommit);
			CommitId upstream1 = endCommit;
			NodeCacheView head1 = NodeCacheView.HEAD;
			RebaseOntoOperation operation1 = new RebaseOntoOperation(repository, head1, true, start1, upstream1);
			if (operation1 != null)
			{
				return operation1;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	final CommitFilterView getCommitModel()
	{
		return getCommitList().getModel();
	}

	/**
	 * When flag is true, the message goes into the error and the label is cleared, so it is not
	 * shown twice. Before initialized is set, the error has no message.
	 */
	private void setStatus(boolean flag, String message)
	{
		if (flag)
		{
			error = new ActionAbortException(initialized ? message : null);
			messageLabel.setText(null);
		}
		else
		{
			error = null;
			messageLabel.setText(message);
		}
		updateState();
	}

	final void updateRangeControls()
	{
		if (modeButtons == null)
		{
			return;
		}
		// The mode field follows whether a ref is selected. Without one it is also reset to false.
		boolean flag = getCommitModel().getSelectedRef() != null;
		modeButtons.setChecked(flag);
		if (!flag)
		{
			modeButtons.setCheckedValue(false);
		}
	}

	/**
	 * The selection is recomputed first, so the model refresh reads the new selectable set.
	 */
	final void refreshCommits()
	{
		computeSelection();
		getCommitModel().refresh();
	}

	private void computeSelection()
	{
		// Cleared up front, so every early return below leaves no stale start, end or selectable
		// set.
		startCommit = null;
		endCommit = null;
		selectableCommits = Collections.emptySet();
		List list = getCommitModel().getSelectedRefs();
		int i = list.size();
		if (selectedCommits.isEmpty())
		{
			setStatus(true, "Nothing to rebase found in this branch, please select a different one.");
			return;
		}
		if (singleCommit)
		{
			if (i == 1)
			{
				CommitId objectid = Guard.requireNonNull(((CommitNode) list.get(0)).getCommitId());
				Set set = findRebaseCandidates(objectid);
				int j = set.size();
				if (j == 0)
				{
					setStatus(true, "Can't rebase HEAD to HEAD or an ancestor commit. Please select a different commit.");
					return;
				}
				showSelectionCount(j);
				startCommit = new RevisionAlias(objectid);
				selectableCommits = selectCommitsIn(set);
			}
			else
			{
				// With no commit selected, the message is null and the page is invalid without any
				// text.
				setStatus(true, i > 1 ? "Select the commit where you want the HEAD to be rebased to." : null);
			}
			return;
		}
		// Range mode accepts exactly one or two selected commits.
		if (i < 1 || i > 2)
		{
			setStatus(true, i > 2 ? "Select either one commit (single or range start) or two commits (range start and end)." : null);
			return;
		}
		CommitNode startNode;
		CommitNode endNode;
		if (i == 1)
		{
			startNode = (CommitNode) list.get(0);
			// When the mode field reports true, the one commit is both start and end, so only it
			// qualifies. Otherwise the range has no end.
			endNode = modeButtons.findSelectedButton() ? startNode : null;
		}
		else
		{
			// the commit with the lower index is the range start
			CommitNode first = (CommitNode) list.get(0);
			CommitNode second = (CommitNode) list.get(1);
			int k = first.nodeData().getIndex();
			int l = second.nodeData().getIndex();
			startNode = k < l ? first : second;
			endNode = k < l ? second : first;
		}
		CommitId startId = Guard.requireNonNull(startNode.getCommitId());
		// Example: HEAD is H, and A <- B <- C is a chain not on H, with C newest. With start C and
		// end B the set is {C, B}. With no end it is {C, B, A}.
		Set rebasableCommits = findRebasableCommits(startId, endNode != null ? endNode.getCommitId() : null);
		int rebasableCount = rebasableCommits.size();
		if (rebasableCount == 0)
		{
			setStatus(true, i == 1 ? "The selected commit is not rebasable." : "The selected commits are not rebasable.");
			return;
		}
		showSelectionCount(rebasableCount);
		startCommit = new RevisionAlias(startId);
		// Null when no end node exists or it has no first child id. It becomes the rebase
		// upstream.
		endCommit = findBaseCommit(endNode);
		selectableCommits = selectCommitsIn(rebasableCommits);
	}

	private void showSelectionCount(int i)
	{
		setStatus(false, i > 1 ? i + " commits selected for rebase." : "One commit selected for rebase.");
	}

	/**
	 * Returns the id of the first entry of getChildIds, or null when there is none.
	 */
	private CommitId findBaseCommit(CommitNode commitnode)
	{
		if (commitnode == null)
			return null;
		List list = commitnode.getChildIds();
		if (list.isEmpty())
			return null;
		LogEntry childEntry = ((CommitNode) list.get(0)).commit();
		if (childEntry == null)
			return null;
		else
			return childEntry.getId();
	}

	// collects the listed commits that are not reachable from HEAD
	final void computeSelected()
	{
		// headCommit is null until the loader runs, and then the set stays empty.
		selectedCommits.clear();
		if (headCommit == null)
		{
			return;
		}
		Reachability reachability = Reachability.create(Collections.singleton(headCommit), getCommitList().getRepoCache(), false);
		for (Iterator iterator = getCommitModel().getItems().iterator(); iterator.hasNext();)
		{
			CommitNode commitnode = (CommitNode) iterator.next();
			if (!reachability.isReachable(headCommit, commitnode.nodeData().getCommitId()))
			{
				selectedCommits.add(commitnode);
			}
		}

	}

	private Set findRebasableCommits(CommitId objectid, CommitId objectid1)
	{
		if (objectid == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		Set set = new HashSet();
		Set set1 = new HashSet();
		// HEAD, start and optional end are all roots, so reachability can answer for each of them.
		set1.add(headCommit);
		set1.add(objectid);
		if (objectid1 != null)
		{
			set1.add(objectid1);
		}
		LogGraphCache cache = getCommitList().getRepoCache();
		Reachability reachability = Reachability.create(set1, cache, false);
		// Only commits from getRefNodes are tested. A commit qualifies if it is not reachable from
		// HEAD, is reachable from start, and is either the end or not reachable from the end.
		List list = cache.getState().getRefNodes();
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			CommitRefNode commitrefnode = (CommitRefNode) iterator.next();
			CommitId objectid2 = commitrefnode.getCommitId();
			if (objectid2 != null && !reachability.isReachable(headCommit, objectid2) && reachability.isReachable(objectid, objectid2)
					&& (objectid1 == null || Equality.equal(objectid1, objectid2) || !reachability.isReachable(objectid1, objectid2)))
			{
				set.add(commitrefnode.getCommitId());
			}
		}

		if (set == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		else
		{
			return set;
		}
	}

	/**
	 * Returns the commits HEAD has that the target lacks. Example: HEAD is H with parent G, and
	 * the target branches off at G's parent. The result is {H, G}, a count of 2.
	 */
	private Set findRebaseCandidates(CommitId objectid)
	{
		Set set = new HashSet();
		Set set1 = new HashSet();
		set1.add(headCommit);
		set1.add(objectid);
		LogGraphCache cache = getCommitList().getRepoCache();
		Reachability reachability = Reachability.create(set1, cache, false);
		// nothing to rebase if the target is already reachable from HEAD
		if (!reachability.isReachable(headCommit, objectid))
		{
			List list = cache.getState().getRefNodes();
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				CommitRefNode commitrefnode = (CommitRefNode) iterator.next();
				CommitId objectid1 = commitrefnode.getCommitId();
				if (objectid1 != null && !reachability.isReachable(objectid, objectid1) && reachability.isReachable(headCommit, objectid1))
				{
					set.add(commitrefnode.getCommitId());
				}
			}
		}
		if (set != null)
		{
			return set;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	/**
	 * Maps ids to the nodes of the current list. Ids with no listed node are dropped.
	 */
	private Set selectCommitsIn(Set set)
	{
		Set set1 = new HashSet();
		Iterator iterator = getCommitModel().getItems().iterator();
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			CommitNode commitnode = (CommitNode) iterator.next();
			if (set.contains(commitnode.getCommitId()))
			{
				set1.add(commitnode);
			}
		} while (true);
		if (set1 != null)
		{
			return set1;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	private static String getRebaseTitle(boolean flag)
	{
		return flag ? "Rebase HEAD to" : "Rebase to HEAD";
	}
}
