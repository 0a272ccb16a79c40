package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Adds a "Copy Selection" item to a context menu.
 */
public abstract class CopyMenuContributor implements LineHighlighter {
public static LineHighlighter forDocument(@NotNull NavigablePanel document) {
	return new DocumentCopyContributor(document);
	}

protected CopyMenuContributor() {
	}

protected abstract String getSelectedText();

protected abstract Point getSelectionRange();

@Override
public boolean isAvailable() {
	return true;
	}

@Override
public final void addCopyItem(int line, Integer offset, @NotNull Menu menu) {
	MenuItem copyItem=new MenuItem(menu, SWT.PUSH);
	copyItem.setText("Copy Selection");
	copyItem.setEnabled(false);
	// The item is always added, but it stays disabled when the selection is empty.
	Point range=getSelectionRange();
	if (range.x==range.y) {
		return;
		}
	// The text is captured when the menu opens, not when the item is clicked.
	String selectedText=getSelectedText();
	copyItem.setEnabled(true);
	copyItem.addSelectionListener(new CopyItemListener(this, selectedText, menu));
	}
}
