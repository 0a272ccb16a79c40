package norterex;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Button that reveals a fixed directory using the given revealer.
 */
class RevealButton extends UiAction {

  final FileRevealer handler;
  final File folder;
  final AboutPage page;

  RevealButton(final AboutPage page, final Image icon, final String text, final FileRevealer activator, final File dir) {
    setLabel(text);
    setImage(icon);

    this.page = page;
    this.handler = activator;
    this.folder = dir;
  }

  @Override
  protected void execute() {
    handler.reveal(folder);
  }

  /**
   * A push button showing this action's icon and text, which runs it when pressed.
   */
  public Button createControl(final Composite parent) {
    return ButtonFactory.createButton(this, parent);
  }
}
