package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;

/**
 * Owner-draws each row from the layout's cached widths, as one cell for filter-accepted nodes or
 * one cell per column.
 */
final class RowLabelProvider extends OwnerDrawLabelProvider {
	private RowTreeView treeView;
	private List columns;
	private ContentProvider contentProvider;
	private Filter filter;
	private TreeLayout layout;

	protected void erase(Event event, Object obj) {
		// Clears the SWT.FOREGROUND bit so the default erase does not paint the foreground
		// that paint draws itself.
		event.detail &= ~SWT.FOREGROUND;
	}

	protected void measure(Event event, Object obj) {
		if (obj == null) {
			return;
		} else {
			TreeNode node = (TreeNode) obj;
			// Reports the cached layout width so horizontal scrolling fits the widest row.
			event.width = layout.getItemOffset(node);
			return;
		}
	}

	protected void paint(Event event, Object obj) {
		if (obj == null) {
			return;
		}
		TreeNode node = (TreeNode) obj;
		StyledTextBuilder styledtext = new StyledTextBuilder();
		ExpandCondition expandcondition = new ExpandCondition(treeView, node);
		if (filter.accept(node)) {
			CellContent cellcontent = contentProvider.createBinding(node, expandcondition);
			contentProvider.bind(node, expandcondition, styledtext);
			drawCell(event, 0, event.width, false, cellcontent, styledtext);
		} else {
			int widths[] = layout.getColumnWidths();
			int x = 0;
			int column = 0;
			for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
				TreeBinding treebinding = (TreeBinding) iterator.next();
				int indent = layout.getIndent(node);
				CellContent cellcontent1 = treebinding.createBinding(node, expandcondition);
				styledtext.clear();
				treebinding.bind(node, expandcondition, styledtext);

				// The first column's width includes the indent, which the tree already draws, so
				// it is subtracted.
				int width = widths[column];
				if (column == 0)
					width -= indent;
				drawCell(event, x, width, treebinding.isReady(), cellcontent1, styledtext);
				x += width;
				column++;
			}

		}
	}

	List getColumns() {
		List list = Collections.unmodifiableList(columns);
		if (list == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return list;
		}
	}

	/**
	 * Draws the cell image and then the styled text, either from the left edge or right-aligned
	 * inside the given width.
	 */
	private void drawCell(Event event, int offset, int width, boolean rightAligned, CellContent cellcontent, StyledTextBuilder text) {
		if (event == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (text == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		org.eclipse.swt.graphics.GC gc = event.gc;
		String s = text.toText();
		StyleRange styleranges[] = text.getRanges(treeView.getFont());
		TextLayout textlayout = layout.getTextLayout();
		textlayout.setText(s);
		textlayout.setStyle(null, 0, Integer.MAX_VALUE);
		// Selected rows get the list selection text color for all text, and ranges without their
		// own color get it too.
		if (EventUtil.isSelected(event)) {
			Color color = event.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
			textlayout.setStyle(new StyleRange(-1, -1, color, null), 0, s.length());
		}
		int count = styleranges.length;
		for (int j2 = 0; j2 < count; j2++) {
			StyleRange stylerange = styleranges[j2];
			if (stylerange.foreground == null && EventUtil.isSelected(event))
				stylerange.foreground = event.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
			int end = stylerange.start + stylerange.length - 1;
			textlayout.setStyle(stylerange, stylerange.start, end);
		}

		Rectangle rectangle = textlayout.getBounds();
		int cellX;
		if (rightAligned) {
			Rectangle rectangle1 = StyledLabelProvider.layoutCell(null,
					new Rectangle(0, 0, 0, event.height), cellcontent, TriStateBoolean.UNKNOWN,
					false);

			// Right-aligned: the image and text end 4 pixels before the cell edge, with 4 pixels
			// between them; the first layoutCell call only measures the image.
			cellX = offset + event.x + width - 4 - rectangle.width - 4 - rectangle1.width;
		} else {
			cellX = offset + event.x + 4;
		}
		Rectangle rectangle2 = StyledLabelProvider.layoutCell(event,
				new Rectangle(cellX, event.y, width, event.height), cellcontent,
				TriStateBoolean.UNKNOWN, false);

		int textX = rectangle2.x + rectangle2.width + 4;
		// Centers the text vertically, and never above the row's top.
		int textY = event.y + Math.max(0, (event.height - rectangle.height) / 2);
		textlayout.draw(gc, textX, textY);
	}
}
