package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Advances the wizard when the user confirms a selection in the executables panel.
 */
class ProceedSelectionListener
    extends SelectionAdapter
{
    final ExecutablesSetupPage page;
    
    ProceedSelectionListener(ExecutablesSetupPage all)
    {
        super();
        this.page = all;
    }
    
    public void widgetSelected(SelectionEvent e)
    {
        ((RepositoryLocatorWizard)this.page.getOwner()).notifyEnter();
    }
}
