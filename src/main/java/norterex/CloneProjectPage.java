package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Last page of the clone wizard: open the clone in a new project, named by the user, or in the
 * current project.
 */
final class CloneProjectPage extends AbstractWizardPage implements ControlChangeListener, PageContent {

    /** The current project; null disables "current project". */
    private final CloneHolder project;
    private final ProjectList projects;
    private TextEntryField nameField;
    private RadioButtonField newProjectButton;
    private RadioButtonField openCurrent;

    public CloneProjectPage(CloneHolder project, ProjectList projects, CloneSession wizard) {
        super("Project", wizard);

        // The project list is needed to propose names, while the current project may be null.
        if (projects == null) throw new IllegalArgumentException();
        this.project = project;
        this.projects = projects;
    }

    public void onChanged(BaseControl control) {
        if (control == null) {
            throw new IllegalArgumentException();
        }
        // Any change to a radio button enables or disables the name field to match.
        updateName();
    }

    public void validate(BaseControl control) throws ActionAbortException {
        if (control == null) throw new IllegalArgumentException();
        // A missing name blocks the page only while the field is enabled, which is when a new
        // project is chosen.
        if (control == nameField && nameField.isEnabled() && nameField.getValue() == null) {
            throw new ActionAbortException(
                "Please specify a project name. It is used to identify your project.");
        }
    }

    @Override
    public String getDescription() {
        return "Specify where to open the newly cloned repository.";
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException();

        final Composite composite = WidgetFactory.createComposite(parent);

        this.nameField = TextEntryField.createReadOnly(OpenRepositoryStrings.getProjectNameLabel(),
                                         composite);
        RadioGroup group = new RadioGroup();
        this.newProjectButton = new RadioButtonField("Open in new project", group, composite);
        newProjectButton.addListener(this);
        this.openCurrent = new RadioButtonField("Open in current project", group, composite);
        openCurrent.addListener(this);
        ButtonRegistry buttons = getDialogContents();
        buttons.register(newProjectButton, this);
        buttons.register(openCurrent, this);
        buttons.register(nameField, this);

        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        newProjectButton.applyTo(mnemonics);
        nameField.applyTo(mnemonics);
        openCurrent.applyTo(mnemonics);
        mnemonics.apply();

        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();

        // The column of the name field, under the new-project button.
        grid.stretchColumnAlt();
        grid.placeControl(newProjectButton.getControl(), 0, 0, 1, 4, true, true, true, false);
        grid.placeWrapper(nameField, 2, 1);
        grid.placeControl(openCurrent.getControl(), 4, 0, 1, 4, true, true, true, false);

        // New project is selected by default, before current project is enabled or disabled.
        newProjectButton.commit();
        // Without a current project, only a new project can be chosen.
        openCurrent.setEnabled(project != null);
        updateName();
        return composite;
    }

    /**
     * Proposes a project name for the clone's directory; "current project" is offered only for a
     * Git clone while a Git project is open.
     */
    public void updateForFile(File directory, boolean git) {
        if (directory != null) {
            // The proposed name depends on both the directory and the existing projects. A null
            // directory keeps the name as it is.
            nameField.setText(ProjectNames.defaultName(projects, directory));
        }
        // For example, a Git clone into a GitProject enables current project, while a Git clone
        // into any other project, or a non-Git clone into a GitProject, disables it.
        openCurrent.setEnabled(project != null && git == (project instanceof GitProject));
        // A button that is disabled but still selected would leave no valid choice, so new project
        // is selected instead.
        if (!openCurrent.isEnabled() && openCurrent.isSelected()) {
            newProjectButton.commit();
        }
        updateName();
    }

    public boolean isOpenInCurrentProject() {
        // A selected but disabled current-project button counts as a new project.
        return openCurrent.isEnabled() && openCurrent.isSelected();
    }

    /**
     * The name of the new project; null when opening in the current project.
     */
    public String getProjectName() {
        // The field is disabled exactly when current project is selected, which gives null here.
        return nameField.isEnabled() ? nameField.getValue() : null;
    }

    private void updateName() {
        // The name can only be edited for a new project.
        nameField.setEnabled(newProjectButton.isSelected());
    }
}
