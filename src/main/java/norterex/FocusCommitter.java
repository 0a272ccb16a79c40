package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusCommitter extends FocusAdapter {

  final IntegerField owner;

  FocusCommitter(IntegerField owner) {
    this.owner = owner;
  }

  /**
   * Reformats the field's text whenever the text control loses focus.
   */
  public void focusLost(FocusEvent fe) {
    owner.commitText();
  }

}
