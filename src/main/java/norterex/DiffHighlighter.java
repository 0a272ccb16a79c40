package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Creates highlight descriptors that are then sent to a {@linkplain FlowCanvas}.
 */
public abstract class DiffHighlighter {
private final String name;

/**
 * Returns the left color of a link.
 */
protected abstract Color leftColor(Navigable navigable);

/**
 * Returns the right color of a link.
 */
protected abstract Color rightColor(Navigable navigable);

/**
 * Returns the left document.
 */
protected abstract NavigablePanel leftDocument();

/**
 * Returns the right document.
 */
protected abstract NavigablePanel rightDocument();

/**
 * Returns the canvas where the links are shown.
 */
protected abstract FlowCanvas view();

/**
 * Returns the left counterpart of the given change.
 */
protected abstract Change counterpartOfLeft(Change c);

/**
 * Returns the right counterpart of the given change.
 */
protected abstract Change counterpartOfRight(Change c);

protected DiffHighlighter(@NotNull String name) {
	this.name=name;
	}

/**
 * Recomputes the links between the changes of both documents and passes them to the canvas.
 */
public final void updateHighlights() {
	// Nothing is computed while the canvas is missing, disposed or hidden.
	FlowCanvas canvas=view();
	if (canvas==null||canvas.isDisposed()||!canvas.isVisible()) {
		return;
		}

	NavigablePanel left=leftDocument();
	NavigablePanel right=rightDocument();
	RangeIndex leftChanges=left.getRowIndex();
	RangeIndex rightChanges=right.getRowIndex();
	boolean hasLeftDocument=left.isOpen();
	boolean hasRightDocument=right.isOpen();
	boolean leftDocumentEnabled=left.isEnabled();
	boolean rightDocumentEnabled=right.isEnabled();

	Map<Change, Change> links=collectPairs();
	List<FlowLink> highlights=new ArrayList<>(links.size());
	for (Map.Entry<Change, Change> pair : links.entrySet()) {
		Change left2=pair.getKey();
		Integer leftStart=leftChanges.getStart(left2);
		Integer leftEnd=leftChanges.getEnd(left2);
		// A link whose change has no row range in its document is skipped.
		if (leftStart==null||leftEnd==null) {
			continue;
			}

		Change right2=pair.getValue();
		Integer rightStart=rightChanges.getStart(right2);
		Integer rightEnd=rightChanges.getEnd(right2);
		if (rightStart==null||rightEnd==null) {
			continue;
			}

		// Compute the y coordinates in the canvas...
		int lft=toViewY(left, leftStart)-1;

		int lfb=toViewY(left, leftEnd)-1;

		int rt=toViewY(right, rightStart)-1;

		int rb=toViewY(right, rightEnd)-1;

		// A change with empty text counts as visible, whether or not its rows are.
		boolean leftVisible=left2.getText().isEmpty()||leftChanges.isVisible(left2);
		boolean rightVisible=right2.getText().isEmpty()||rightChanges.isVisible(right2);

		// An endpoint is hidden only when the other document is open and enabled.
		boolean leftHidden=hasRightDocument&&rightDocumentEnabled&&!leftVisible;
		boolean rightHidden=hasLeftDocument&&leftDocumentEnabled&&!rightVisible;

		// An end is editable only when its own document is open and enabled and the opposite
		// change is visible.
		boolean leftEditable=hasLeftDocument&&leftDocumentEnabled&&rightVisible;
		boolean rightEditable=hasRightDocument&&rightDocumentEnabled&&leftVisible;

		FlowEndpoint leftEndpoint=new FlowEndpoint(leftHidden, leftEditable, lft, lfb, left2);
		FlowEndpoint rightEndpoint=new FlowEndpoint(rightHidden, rightEditable, rt, rb, right2);
		// Both colors are taken from the right change:
		Navigable kind=right2.getText();
		Color leftColor=leftColor(kind);
		Color rightColor=rightColor(kind);
		Guard.requireNonNull(leftColor);
		Guard.requireNonNull(rightColor);
		highlights.add(new FlowLink(leftColor, rightColor, leftEndpoint, rightEndpoint));
		}
	canvas.setLinks(highlights);
	}

private int toViewY(@NotNull AbstractTextView editor, @NotNull Integer offset) {
	int y=editor.getLineY(offset);
	FlowCanvas canvas=view();
	// The line y of the editor is mapped into canvas coordinates so that both sides share one
	// vertical axis.
	return canvas.getDisplay().map(editor.getStyledText(), canvas, new Point(0, y)).y;
	}

@NotNull
private Map<Change, Change> collectPairs() {
	Map<Change, Change> links=new HashMap<>();
	for (Change left : collectKeys(leftDocument())) {
		// Changes with blank text are never linked.
		if (left.getText().isBlank()) {
			continue;
			}
		// counterpartOfRight is called for left-side changes and counterpartOfLeft for right-side
		// changes.
		Change right=counterpartOfRight(left);
		if (right.getText().isBlank()) {
			continue;
			}
		links.put(left, right);
		}
	for (Change right : collectKeys(rightDocument())) {
		if (right.getText().isBlank()) {
			continue;
			}
		Change left=counterpartOfLeft(right);
		if (left.getText().isBlank()) {
			continue;
			}
		// Pairs found from the right side overwrite equal left keys, so every left change keeps
		// only one partner.
		links.put(left, right);
		}
	return links;
	}

@NotNull
private Collection<Change> collectKeys(@NotNull NavigablePanel document) {
	RangeIndex rowIndex=document.getRowIndex();
	Collection<ListRow> rows=document.getVisibleLines();
	// LinkedHashSet keeps the row order and drops the neighbours that adjacent rows share.
	Set<Change> allChanges=new LinkedHashSet<>(rows.size());
	for (ListRow row : rows) {
		// The item of a row is the change it belongs to.
		Change c=(Change) row.getItem();
		Change previous=rowIndex.findPrevious(c);
		Change next=rowIndex.findNext(c);

		if (previous!=null) {
			// Previous:
			allChanges.add(previous);
			}

		// Current:
		allChanges.add(c);

		if (next!=null) {
			// Next:
			allChanges.add(next);
			}
		}
	return allChanges;
	}

@Override
public String toString() {
	return DiffHighlighter.class.getSimpleName()+" ("+name+")";
	}
}
