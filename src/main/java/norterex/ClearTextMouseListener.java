package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * setText fires a modify event, which disables the clear icon again.
 */
class ClearTextMouseListener extends MouseAdapter
{
    final SimpleSearchField owner;

    ClearTextMouseListener(SimpleSearchField owner)
    {
        this.owner = owner;
    }

    public void mouseDown(MouseEvent e)
    {
        owner.textField.setText("");
    }
}
