package norterex;

import org.eclipse.swt.graphics.Point;

final class DocumentCopyContributor extends CopyMenuContributor {
	final NavigablePanel document;

DocumentCopyContributor(NavigablePanel document) {
	this.document=document;
	}

@Override
public boolean isAvailable() {
	// Only a visible document contributes a copy item.
	return document.isVisible();
	}

@Override
protected String getSelectedText() {
	return document.getText();
	}

@Override
protected Point getSelectionRange() {
	return document.getSelection();
	}
}
