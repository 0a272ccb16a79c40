package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * First page of the license setup: the welcome text, the license agreement read from a resource
 * and the check box to accept it. The wizard goes on only once the agreement is accepted.
 */
final class LicenseAgreementPage extends WizardPage {
    private final String resourceName;
    private final String welcomeText;
    private Button acceptBox;

    LicenseAgreementPage(@NotNull SetupPage parent, @NotNull String resourceName, @NotNull String welcomeText) {
        super("License Agreement", parent);
        this.resourceName = resourceName;
        this.welcomeText = welcomeText;
    }

    @NotNull
    @Override
    public String getDescription() {
        return welcomeText;
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        composite.setLayout(new GridLayout(1, false));
        Control view = LicenseTextViewer.createLicenseView(resourceName, composite);
        GridData viewData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Gives the license view its preferred height; it still grows with the page because it
        // grabs vertical space.
        viewData.heightHint = 300;
        view.setLayoutData(viewData);
        // Created after the view, so it sits below the view in the one-column grid.
        acceptBox = new Button(composite, SWT.CHECK);
        acceptBox.setText("I accept the license agreement");
        acceptBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return composite;
    }

    public boolean isAccepted() {
        // False before createControl has run and after disposal, so a page that is not built never
        // counts as accepted.
        return acceptBox != null && !acceptBox.isDisposed() && acceptBox.getSelection();
    }

    public void onNextPressed() {
        // The user stays on this page until the box is checked.
        if (!isAccepted()) {
            ConflictChecker.showWithParent(getTitle(), "Please accept the license agreement.",
                    "You can only use the program when you accept it.", false, ((PageHandle) getOwner()).getDisplayer());
            return;
        }
        // Reached only when the box is checked.
        getOwner().next();
    }
}
