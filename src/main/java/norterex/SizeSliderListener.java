package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SizeSliderListener extends SelectionAdapter {
  final FontSizeSlider owner;

  SizeSliderListener( FontSizeSlider owner ) {
    this.owner = owner;
  }

  /**
   * Updates the label before listeners are notified, so they see the new text.
   */
  public void widgetSelected( SelectionEvent e ) {
    owner.updateLabel();
    owner.notifyChanged();
  }
}
