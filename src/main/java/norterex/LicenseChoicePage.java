package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard page on which the user chooses the type of usage: the free evaluation, or a license
 * file for registered or non-commercial use. A license file is accepted only when the license file
 * checker finds it valid, and then installed; the evaluation is started only once and never
 * restarted. Whether the program may run is decided by the license check afterwards.
 */
public class LicenseChoicePage extends WizardPage implements LicensePanel {
    private final SetupPage parent;
    private final int width;
    private final LicenseTypeNames names;
    private Button evaluationButton;
    private Button registeredButton;
    private Button nonCommercialButton;
    private Text licenseFileText;
    private Button browseButton;
    private Composite composite;

    public LicenseChoicePage(@NotNull String title, @NotNull SetupPage parent, @NotNull Context context, int width,
                             @NotNull LicenseTypeNames names, @NotNull PropertyStore properties) {
        super(title, parent);
        this.parent = parent;
        this.width = width;
        this.names = names;
    }

    @NotNull
    @Override
    public String getDescription() {
        return names.getProjectTypePrompt();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parentComposite) {
        composite = WidgetFactory.createComposite(parentComposite);
        // Three columns: the file label, the path field and the Browse button share one row, and
        // each choice and its description span all three columns.
        composite.setLayout(new GridLayout(3, false));

        // The order of creation is the order on the page, with the evaluation first.
        evaluationButton = createChoice(names.getFreeEvaluationName(), names.getTrialDescription());
        registeredButton = createChoice(names.getRegisteredSupportName(), names.getPurchasedDescription());
        nonCommercialButton = createChoice(names.getNonCommercialName(), names.getNonCommercialDescription());
        // The panel does not group its radio buttons itself (SWT.NO_RADIO_GROUP): one choice only.
        RadioGroup group = new RadioGroup();
        group.addButton(evaluationButton);
        group.addButton(registeredButton);
        group.addButton(nonCommercialButton);

        Label fileLabel = new Label(composite, SWT.NONE);
        fileLabel.setText("License File:");
        licenseFileText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        licenseFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        browseButton = new Button(composite, SWT.PUSH);
        browseButton.setText(DialogStrings.appendEllipsis("Browse"));
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                chooseLicenseFile();
            }
        });

        SelectionAdapter updater = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateFileEnablement();
            }
        };
        evaluationButton.addSelectionListener(updater);
        registeredButton.addSelectionListener(updater);
        nonCommercialButton.addSelectionListener(updater);

        // An installed license file suggests registered use, otherwise (none, or the empty one the evaluation leaves) the evaluation.
        group.select(parent.getLicenseChecker().getLicenseFile() != null && parent.getLicenseChecker().getLicenseFile().isFile()
                && parent.getLicenseChecker().getLicenseFile().length() > 0
                ? registeredButton : evaluationButton);
        // Sets the file field and the Browse button to match the preselected choice.
        updateFileEnablement();
        return composite;
    }

    /**
     * Disabled while a background search runs on the wizard.
     */
    public void setControlsEnabled(boolean enabled) {
        // May be called before createControl has run or after the page is disposed; there is
        // nothing to change then.
        if (composite == null || composite.isDisposed()) {
            return;
        }
        evaluationButton.setEnabled(enabled);
        registeredButton.setEnabled(enabled);
        nonCommercialButton.setEnabled(enabled);
        // Enabling again restores the file field according to the current choice, instead of
        // always enabling it.
        if (enabled) {
            updateFileEnablement();
        } else {
            licenseFileText.setEnabled(false);
            browseButton.setEnabled(false);
        }
    }

    public void onNextPressed() {
        // Moves on only when validateInput has applied the choice.
        if (validateInput()) {
            getOwner().next();
        }
    }

    public void onFinishPressed() {
        // Finishes only when validateInput has applied the choice.
        if (validateInput()) {
            getOwner().finish();
        }
    }

    /**
     * Applies the choice. The evaluation starts only when none was started before; a license file
     * must pass the checker and is then installed. Returns false to stay on the page.
     */
    protected boolean validateInput() {
        Context context = parent.getDisplayer();
        if (evaluationButton.getSelection()) {
            EvaluationState evaluation = parent.getEvaluation();
            // An unset evaluation starts now, a running one is kept as it is, and an expired one
            // keeps the user on this page.
            if (evaluation.isUnset()) {
                evaluation.setEvaluation(true, parent.getProduct());
            } else if (evaluation.isExpired()) {
                ConflictChecker.showWithParent(getTitle(), "The evaluation period has ended.",
                        "Please choose a license file to continue.", false, context);
                return false;
            }
            // An empty license file hands the license check over to the evaluation state.
            return parent.getLicenseChecker().saveLicense(null, getTitle(), context);
        }

        // Trimmed, so a path made only of spaces counts as empty.
        String path = licenseFileText.getText().trim();
        if (path.length() == 0) {
            ConflictChecker.showWithParent(getTitle(), "Please specify the license file.",
                    "The license file has been sent to you by e-mail after registration.", false, context);
            return false;
        }
        File file = new File(path);
        // isFile is false for directories as well as for missing paths.
        if (!file.isFile()) {
            ConflictChecker.showWithParent(getTitle(), "The specified license file does not exist.",
                    "Please specify an existing license file.", false, context);
            return false;
        }
        LicenseFileChecker checker = parent.getLicenseChecker();
        // Null when the checker finds the file invalid; the page then stays.
        byte[] license = checker.readValidLicense(file, this, getTitle(), context);
        // The license is saved only after it has been read and checked. A failed save also keeps
        // the user on this page.
        return license != null && checker.saveLicense(license, getTitle(), context);
    }

    void updateFileEnablement() {
        // The evaluation needs no file; both license choices do.
        boolean needsFile = !evaluationButton.getSelection();
        licenseFileText.setEnabled(needsFile);
        browseButton.setEnabled(needsFile);
    }

    void chooseLicenseFile() {
        FileDialog dialog = new FileDialog(composite.getShell(), SWT.OPEN);
        dialog.setText("Select License File");
        String path = dialog.open();
        // open returns null when the dialog is cancelled, and the field is left as it was.
        if (path != null) {
            licenseFileText.setText(path);
        }
    }

    private Button createChoice(String name, String description) {
        Button button = new Button(composite, SWT.RADIO);
        button.setText(name);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        Label label = new Label(composite, SWT.WRAP);
        label.setText(description);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 3, 1);
        // The description is indented under its radio button. widthHint lets the wrapped text
        // break at the page width instead of widening the page.
        data.horizontalIndent = 20;
        data.widthHint = width;
        label.setLayoutData(data);
        return button;
    }
}
