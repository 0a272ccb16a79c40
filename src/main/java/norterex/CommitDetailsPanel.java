package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Details view for one commit: author/committer, message, SHA, neighbouring commits, containing
 * branches and refs pointing at it.
 */
final class CommitDetailsPanel extends DetailsPanelBase {

	/**
	 * Orders the branch and tag rows by ref name.
	 */
	private static final Comparator COMMIT_COMPARATOR = new ComparableKeyComparator();

	private final RootsManager history;
	private final BranchRefIndex refsProvider;
	private final Context shell;

	private CommitFilterView commitTable;
	private LinkText messageBox;
	StyledText messageText;
	private LinkText shaText;
	private LinkText parentsText;
	private LinkText childrenText;
	private LinkText branchesText;
	private LinkRow branchesRow;
	private LinkRow tagsRow;

	public CommitDetailsPanel(RootsManager history, BranchRefIndex refsProvider,
	                          DateFormatProvider dateFormats, FontProvider fonts,
	                          ProcessListener listener, Context shell) {
		super(fonts, listener, dateFormats);
		this.history = history;
		this.refsProvider = refsProvider;
		this.shell = shell;
	}

	@Override
	protected Composite[] createPanels(Composite parent) {
		return new Composite[]{
				addPanel(parent, new GridData(SWT.FILL, SWT.FILL, true, false),
						new TopPaneFactory(this)),
				addPanel(parent, new GridData(SWT.FILL, SWT.FILL, true, false),
						new MessagePaneFactory(this)),
				addPanel(parent, new GridData(SWT.FILL, SWT.FILL, true, false),
						new ChildPaneFactory(this))
		};
	}

	/**
	 * Passing null clears every field, and the branch/tag rows then collapse because they are
	 * empty.
	 */
	protected void showCommit(CommitNode cx) {
		if (cx == null) {
			setHeader(null);
			messageBox.clear();
			messageText.setText("");
			shaText.clear();
			parentsText.clear();
			childrenText.clear();
			branchesText.clear();
			branchesRow.text.clear();
			tagsRow.text.clear();
		} else {
			LogEntry data = cx.commit();
			// Without commit data the author, message and SHA keep their previous contents; only
			// the link rows and ref rows are refreshed.
			if (data != null) {
				setHeader(data.getAuthorEmail());
				showCommitDetails(data);
				setMessage(data.getMessage());
				shaText.setText(data.getId().getSha() + (cx.nodeData().isShallow() ? " (shallow)" : ""));
			}
			// The commit's own parents, also where the graph of a file's log links it to earlier ones.
			showCommitLinks(data != null ? data.getCommit().getParents() : cx.getChildIds(), parentsText);
			showCommitLinks(cx.parents(), childrenText);
			showOnBranches(cx);
			showCommitRefs(cx, false);
			showCommitRefs(cx, true);
		}

		// hide branches / tags section if nothing to show
		for (LinkRow linkRow : Arrays.asList(branchesRow, tagsRow)) {
			// Setting exclude as well as visibility stops a hidden row from still taking space in
			// the GridLayout.
			boolean visible = linkRow.text.getCharCount() != 0;
			Control row = linkRow.label;
			Control text = linkRow.text.getText();
			row.setVisible(visible);
			text.setVisible(visible);
			((GridData) row.getLayoutData()).exclude = !visible;
			((GridData) text.getLayoutData()).exclude = !visible;
		}
		// Relayout runs after the rows are shown or hidden so the new exclude flags take effect.
		commitListener.layout();
		onUpdated();

		onSelectionChanged();
	}

	private void setMessage(String message) {
		String commitMsg = StringUtil.nullToEmpty(message);
		messageText.setText(commitMsg);
		// Only the first line is bold. With no newline the whole message is bold; a message
		// starting with a newline gets no bold at all.
		int firstLineOffset = commitMsg.indexOf('\n');
		if (firstLineOffset != 0) {
			StyleRange firstLineStyle = new StyleRange(0, firstLineOffset > 0 ? firstLineOffset : commitMsg.length(), null, null);
			firstLineStyle.fontStyle = SWT.BOLD;
			messageText.setStyleRange(firstLineStyle);
		}

		// Scrolls back to the top so a new message does not keep the previous scroll position.
		messageText.setTopPixel(0);
	}

	/**
	 * Returns null when the node has no commit data. The result is cut to 76 characters and ends
	 * with "..." when longer.
	 */
	protected String describeCommit(@NotNull CommitNode cx) {
		LogEntry data = cx.commit();
		if (data == null) {
			return null;
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("Commit ");
		sb.append(CommitIds.abbreviate(data.getId()));
		sb.append(": ");
		sb.append(data.getSubject());
		StringUtil.truncateWith(sb, 76, "...");
		return sb.toString();
	}

	/**
	 * Shows the selection, null clearing the panels; the same selection is shown again only when
	 * forced.
	 */
	public void showSelectable(DetailsPanelSelection selection, boolean force) {
		if (force || selection != getSelection()) {
			setSelection(selection);
		}
	}

	/**
	 * Shows the selection as showSelectable does; the refs rows of a commit are filled by the
	 * private overload.
	 */
	public void showCommitRefs(DetailsPanelSelection selection, boolean force) {
		showSelectable(selection, force);
	}

	public void setCommitTable(CommitFilterView commitTable) {
		this.commitTable = commitTable;
	}

	@NotNull
	public FocusablePanel createDetailsView(FocusManager focusManager, DockPerspective perspective) {
		return createFocusable("details", PanelStyles.getDefault(), focusManager, perspective);
	}

	@NotNull
	Control createMessagePane(@NotNull final Composite parent) {
		Composite content = WidgetFactory.createComposite(parent);
		GridLayout contentLayout = new GridLayout();
		contentLayout.marginHeight = 10;
		contentLayout.marginWidth = 10;
		content.setLayout(contentLayout);

		messageBox = createLinkText(content);
		Control text = messageBox.getText();
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		return content;
	}

	@NotNull
	Control createInfoPane(@NotNull final Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		GridLayout contentLayout = new GridLayout(2, false);
		contentLayout.marginHeight = 10;
		contentLayout.marginWidth = 10;
		// The column gap is the base class spacing plus 10 pixels.
		contentLayout.horizontalSpacing = spacing + 10;
		content.setLayout(contentLayout);

		LinkHandler commitLinkHandler = new CommitLinkHandler(this);
		LinkHandler branchLinkHandler = new BranchLinkHandler(this);
		LinkRow shaRow = createLinkRow(content, "SHA ID:", null);
		shaText = shaRow.text;
		// The variable names are swapped with their labels; what counts is which field each text
		// is assigned to.
		LinkRow childRow = createLinkRow(content, "Parents:", commitLinkHandler);
		parentsText = childRow.text;
		LinkRow parentRow = createLinkRow(content, "Children:", commitLinkHandler);
		childrenText = parentRow.text;
		LinkRow refRow = createLinkRow(content, "On branches:", branchLinkHandler);
		branchesText = refRow.text;
		LinkRow branchesRow = createLinkRow(content, "Branches:", null);
		this.branchesRow = branchesRow;
		LinkRow tagsRow = createLinkRow(content, "Tags:", null);
		this.tagsRow = tagsRow;
		return content;
	}

	private void showCommitDetails(@NotNull LogEntry data) {
		String authorName = data.getAuthorName();
		String committerName = data.getCommitterName();
		messageBox.clear();
		appendPerson(authorName, data.getAuthorEmail(), data.getAuthorDate(), messageBox);
		// The "Committed by" block is added only when the names differ; a different email with the
		// same name does not show it.
		if (!Equality.equal(authorName, committerName)) {
			StyleRange style = new StyleRange(-1, -1, null, null);
			style.font = Fonts.getDefault().getFont();
			messageBox.appendStyled("\n\nCommitted by:\n", style);
			appendPerson(committerName, data.getCommitterEmail(), data.getCommitterDate(), messageBox);
		}
	}

	void selectCommit(String sha) {
		CommitNode cx = commitTable.findRefRow(sha);
		if (cx == null) {
			ConflictChecker.showErrorDefault("Commit not found", "Commit '" + sha + "' is currently not displayed in the table.", null, false, shell);
		} else {
			commitTable.select(cx);
		}
	}

	final void selectRef(String refName) {
		NodeCacheView ref = NodeCacheView.parse(refName);

		// First tries a commit in the table that carries this ref. Only when none matches does it
		// ask the roots manager to select the ref and refresh.
		for (CommitNode cx : (List<CommitNode>) commitTable.getCommits()) {
			for (RefListEntry pid : (List<RefListEntry>) cx.getParentIds()) {
				if (pid.getRef().equals(ref)) {
					commitTable.select(cx);
					return;
				}
			}
		}

		// select a branch
		if (history.selectRef(ref)) {
			history.refresh();
		} else {
			ConflictChecker.showErrorDefault("Commit not found", "Commit '" + refName + "' is currently not displayed in the table.", null, false, shell);
		}
	}

	private void showOnBranches(@NotNull CommitNode cx) {
		branchesText.clear();
		List refs = refsProvider.findRefsFor(cx.nodeData());
		if (refs.isEmpty()) {
			return;
		}

		List l = new ArrayList(refs);
		// Names are sorted before joining, so the list is stable across refreshes.
		Collections.sort(l, RefNameOrder.INSTANCE);

		Set remotes = new HashSet();
		// Refs whose head flag is false on this commit are shown as plain text; every other ref
		// becomes a selectRef link.
		for (RefListEntry pi : (List<RefListEntry>) filterRefs(cx.getParentIds(), false)) {
			remotes.add(pi.getRef());
		}

		LinkTextBuilder sb = new LinkTextBuilder();
		for (Iterator i = l.iterator(); i.hasNext(); ) {
			NodeCacheView ref = (NodeCacheView) i.next();
			String name = ref.getName();
			if (remotes.contains(ref)) {
				sb.append(name);
			} else {
				String link = "norterex://selectRef?" + ref.getFullName();
				sb.appendLink(name, link);
			}
			if (i.hasNext()) {
				sb.append(", ");
			}
		}
		branchesText.apply(sb);
	}

	private void showCommitRefs(@NotNull CommitNode cx, boolean showTags) {
		// showTags true fills the "Tags:" row with head refs; false fills "Branches:" with the
		// rest, matching filterRefs.
		LinkText rt = (showTags ? tagsRow : branchesRow).text;
		rt.clear();

		List refs = filterRefs(cx.getParentIds(), showTags);
		if (refs.isEmpty()) {
			return;
		}

		List l = new ArrayList(refs);
		Collections.sort(l, COMMIT_COMPARATOR);

		LinkTextBuilder sb = new LinkTextBuilder();
		for (Iterator i = l.iterator(); i.hasNext(); ) {
			RefListEntry _p = (RefListEntry) i.next();
			sb.append(_p.getFullName());
			if (i.hasNext()) {
				sb.append(", ");
			}
		}
		rt.apply(sb);
	}

	private static void showCommitLinks(@NotNull List pit, @NotNull LinkText panel) {
		List l = new ArrayList(pit);
		// Commit ids keep their order, first parent first; rows are sorted.
		if (!l.isEmpty() && l.get(0) instanceof CommitNode) {
			Collections.sort(l, new CommitOrderComparator());
		}

		panel.clear();
		// An empty list shows "none" instead of hiding the row.
		if (l.isEmpty()) {
			panel.append("none");
			return;
		}

		LinkTextBuilder sb = new LinkTextBuilder();
		for (Iterator i = l.iterator(); i.hasNext(); ) {
			Object item = i.next();
			LogEntry data = item instanceof CommitNode ? ((CommitNode) item).commit() : null;
			// Nodes without commit data are skipped. When the skipped node is last, the previous
			// entry still ends with ", ".
			if (data == null && item instanceof CommitNode) {
				continue;
			}
			CommitId id = data != null ? data.getId() : (CommitId) item;
			String sha = id.getSha();
			String link = "norterex://selectCommit?" + sha;
			String abbrev = CommitIds.abbreviate(id);
			sb.appendLink(abbrev, link);
			if (i.hasNext()) {
				sb.append(", ");
			}
		}
		panel.apply(sb);
	}

	@NotNull
	private static List filterRefs(@NotNull List pl, boolean head) {
		List refs = new ArrayList();
		for (RefListEntry pi : (List<RefListEntry>) pl) {
			if (pi.isHead() == head) {
				refs.add(pi);
			}
		}
		return refs;
	}

	@Override
	protected String describeSelection(DetailsPanelSelection selection) {
		return describeCommit((CommitNode) selection);
	}

	@Override
	protected void showSelection(DetailsPanelSelection selection) {
		showCommit((CommitNode) selection);
	}
}
