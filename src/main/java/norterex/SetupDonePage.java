package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Final wizard page that points the user to the Help menu for support.
 */
final class SetupDonePage
    extends WizardPage
{
    private final int pageIndex;
    
    public SetupDonePage(int helpRsrc, SetupPage parent)
    {
        super(SetupStrings.getSupportTitle(), parent);
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.pageIndex = helpRsrc;
    }
    
    @Override
    public String getDescription()
    {
        return "We hope you will enjoy using NorteRex/Hg!";
    }
    
    @Override
    public Control createControl(Composite parent)
    {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite composite = WidgetFactory.createComposite(parent);
        Control control =
            Labels.createWrappedLabel("To request support or report a problem, use the items in the Help menu.",
                                      Fonts.getDefault().getLabelFont(), pageIndex, composite);
        GridHelper helper = new GridHelper(composite);
        helper.leftColumnAlt();
        helper.leftColumn();
        helper.placeControl(control, 0, 0);
        // The composite comes from the factory just above and is checked before it is returned.
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }
}
