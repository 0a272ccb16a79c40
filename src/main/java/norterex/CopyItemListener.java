package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

class CopyItemListener extends SelectionAdapter {
	final String text;
	final Menu menu;
	final CopyMenuContributor contributor;

CopyItemListener(CopyMenuContributor contributor, String text, Menu menu) {
	this.contributor=contributor;
	this.text=text;
	this.menu=menu;
	}

@Override
public void widgetSelected(SelectionEvent e) {
	// Copies the text captured when the menu was built.
	UiUtils.copyToClipboard(text, menu.getDisplay());
	}
}
