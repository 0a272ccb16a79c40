package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Field whose control is a bare label titled "Author".
 */
public class AuthorField extends InfoField {

  protected AuthorField() {
  }

  @Override
  protected String getTitle() {
    return "Author";
  }

  @Override
  protected Control createControl(final Composite parent) {
    // The label is created empty; any text is set elsewhere.
    return new Label(parent, SWT.NONE);
  }
}
