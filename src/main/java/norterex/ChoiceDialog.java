package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog of check boxes, one per choice that the subclass creates in its constructor. On OK
 * onAccept reads the choices; without cancel only the OK button is offered.
 */
public abstract class ChoiceDialog extends BaseDialog
{
    private final boolean cancelable;
    private final List choices = new ArrayList();

    protected ChoiceDialog( boolean cancelable, @NotNull Context context )
    {
        // Title, button text and message are the same for every subclass.
        super( SWT.DIALOG_TRIM, "Save", "Select which sides should be saved.", context );
        this.cancelable = cancelable;
        setTitle( "Save" );
    }

    /**
     * Reads the choices after the user confirmed.
     */
    protected abstract void onAccept();

    /**
     * Adds a check box, shown in the order of the calls.
     */
    @NotNull
    protected final ChoiceBox createChoice( @NotNull String label, boolean checked, boolean enabled, String disabledReason )
    {
        ChoiceBox choice = new ChoiceBox( label, checked, enabled, disabledReason );
        // Choices must be created before createControl runs; later ones get no check box.
        choices.add( choice );
        return choice;
    }

    @NotNull
    @Override
    protected Control createControl( @NotNull Composite parent )
    {
        Composite composite = WidgetFactory.createComposite( parent );
        composite.setLayout( new GridLayout( 1, false ) );
        // apply runs only after every button was added, so the assigner sees all labels at once.
        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        for ( Iterator it = choices.iterator(); it.hasNext(); )
        {
            Button button = ( (ChoiceBox) it.next() ).createControl( composite );
            mnemonics.addButton( button );
        }
        mnemonics.apply();
        return composite;
    }

    @Override
    protected boolean applyResult()
    {
        onAccept();
        // Always true, so onAccept cannot refuse the result.
        return true;
    }

    @Override
    protected void populateButtonBar( @NotNull ButtonPanel buttonPanel )
    {
        if ( cancelable )
        {
            super.populateButtonBar( buttonPanel );
            return;
        }
        // Without cancel, only the primary action is added, and it becomes the default button.
        setDefaultButton( buttonPanel.addAction( getPrimaryAction(), ButtonKind.NORMAL ) );
    }
}
