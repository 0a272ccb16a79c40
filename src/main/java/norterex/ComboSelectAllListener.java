package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

final class ComboSelectAllListener extends KeyAdapter {
  final Combo combo;

  ComboSelectAllListener(Combo combo) {
    this.combo = combo;
  }

  public void keyPressed(KeyEvent event) {
    // Key code 97 is lowercase 'a', so with MOD1 this is Command+A on macOS and Ctrl+A elsewhere.
    if ((event.stateMask & SWT.MOD1) != 0 && event.keyCode == 97) {
      combo.setSelection(new Point(0, combo.getText().length()));
      // Consumes the key so the combo does not handle it after the selection is set.
      event.doit = false;
    }
  }
}
