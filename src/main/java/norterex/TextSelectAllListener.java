package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

final class TextSelectAllListener extends KeyAdapter {
  final Text text;

  TextSelectAllListener(Text text) {
    this.text = text;
  }

  public void keyPressed(KeyEvent event) {
    // Key code 97 is 'a'; MOD1+A selects the whole text.
    if ((event.stateMask & SWT.MOD1) != 0 && event.keyCode == 97) {
      text.selectAll();
      // Consumes the key so it is not handled again after the selection.
      event.doit = false;
    }
  }
}
