package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Routes a button press to the owning field's runAction().
 */
class ActionButton extends ImageAction {
  final ActionField owner;

  ActionButton(ActionField field, Image image, String label) {
    super(image, label);
    this.owner = field;
  }

  @Override
  protected void runAction() {
    owner.runAction();
  }
}
