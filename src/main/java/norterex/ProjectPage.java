package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Second wizard page: choose a new project, an existing project that already contains the
 * directory, or the current project.
 */
final class ProjectPage extends AbstractWizardPage implements ControlChangeListener, PageContent {

    private final CloneHolder project;
    /**
     * True when the caller's parent is a Mercurial node; "current project" is offered only if this
     * matches the selected repository type.
     */
    private final boolean isNew;
    private final ProjectList projects;
    private TextEntryField nameField;
    private RadioButtonField newProjectButton;
    private RadioButtonField openExisting;
    private RadioButtonField openCurrent;

    /** The repository's root directory. Set by #setSelection. */
    private File selectedDirectory;

    /** The project that we found when calling #setSelection. */
    private CloneHolder existingProject;

    /** Selects the type of the project. Set by #setSelection. */
    private boolean rootSelected;

    /**
     * Will be set in #captureState.
     */
    private boolean openInCurrent;
    private boolean existingSelected;
    private String projectName;

    public ProjectPage(CloneHolder project, final boolean isNew,
                       ProjectList projects, OpenRepositoryWizard wizard) {
        super("Project", wizard);

        if (projects == null) throw new IllegalArgumentException();
        if (wizard == null) throw new IllegalArgumentException();
        this.project = project;
        this.isNew = isNew;
        this.projects = projects;
    }

    public void onChanged(BaseControl control) {
        if (control == null) {
            throw new IllegalArgumentException();
        }
        updateNext();
    }

    public void validate(BaseControl control) throws ActionAbortException {
        if (control == null) throw new IllegalArgumentException();
        if (control == nameField && nameField.getValue() == null) {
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
        this.openExisting = new RadioButtonField("Open existing project", group, composite);
        openExisting.addListener(this);
        this.openCurrent = new RadioButtonField("Open in current project", group, composite);
        openCurrent.addListener(this);
        // Registering the buttons routes their validation and change events back to this page.
        addButtons(getDialogContents());

        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        newProjectButton.applyTo(mnemonics);
        nameField.applyTo(mnemonics);
        openExisting.applyTo(mnemonics);
        openCurrent.applyTo(mnemonics);
        mnemonics.apply();

        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.leftSpacingWide();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();

        // The column and row values below follow GridHelper's add signature; the name field is
        // indented under the new-project button.
        grid.leftColumnAt(50);
        grid.placeControl(newProjectButton.getControl(), 0, 0, 1, 4, true, true, true, false);

        grid.placeWrapper(nameField, 2, 1);

        grid.placeControl(openExisting.getControl(), 4, 0, 1, 4, true, true, true, false);
        grid.placeControl(openCurrent.getControl(), 6, 0, 1, 4, true, true, true, false);
        return composite;
    }

    @Override
    public Control getFocusControl() {
        // Focus order: the editable name field, then the selected current-project option, and
        // otherwise the existing-project option, which must then be enabled.
        if (nameField.isEnabled()) {
            return nameField.getText4();
        }
        else if (openCurrent.isSelected()) {
            return openCurrent.getControl();
        }
        else {
            Guard.require(openExisting.isEnabled());
            return openExisting.getControl();
        }
    }

    /**
     * Recomputes which options are enabled, then moves the selection off any option that has just
     * been disabled, so that exactly one enabled option ends up selected.
     */
    public void setSelection(File directory, boolean rootSelected) {
        if (directory == null) {
            throw new IllegalArgumentException();
        }

        this.rootSelected = rootSelected;

        // Only the first selection may auto-pick "current project"; later calls keep the user's
        // choice.
        boolean first = selectedDirectory == null;
        this.selectedDirectory = directory;
        this.existingProject = findProject(directory, rootSelected);

        // "New project" and "existing project" are mutually exclusive, depending on whether any
        // project of the chosen type already contains the directory.
        newProjectButton.setEnabled(existingProject == null);
        openExisting.setEnabled(existingProject != null);
        openCurrent.setEnabled(
            project != null
            && !containsFile(project, directory)
            && isNew == rootSelected);

        if (newProjectButton.isEnabled()) {
            nameField.setText(ProjectNames.defaultName(projects, directory));
        }

        // An empty current project is the natural target, so it is preselected on the first call.
        if (first && project != null && openCurrent.isEnabled()
            && project.getWorkingTreeSet().getFiles().isEmpty()) {
            openCurrent.commit();
        }

        if (!newProjectButton.isEnabled() && newProjectButton.isSelected()) {
            openExisting.commit();
        }
        else if (!openExisting.isEnabled() && openExisting.isSelected()) {
            newProjectButton.commit();
        }
        else if (!openCurrent.isEnabled() && openCurrent.isSelected()) {
            if (newProjectButton.isEnabled()) {
                newProjectButton.commit();
            }
            else {
                Guard.require(openExisting.isEnabled());
                openExisting.commit();
            }
        }
        // Fallback when nothing is selected: an empty current project first, then a new project,
        // then the existing project.
        if (!newProjectButton.isSelected() && !openExisting.isSelected()
            && !openCurrent.isSelected()) {
            if (openCurrent.isEnabled() && project != null
                && project.getWorkingTreeSet().getFiles().isEmpty()) {
                openCurrent.commit();
            }
            else if (newProjectButton.isEnabled()) {
                newProjectButton.commit();
            }
            else {
                Guard.require(openExisting.isEnabled());
                openExisting.commit();
            }
        }

        updateNext();
    }

    public void captureState() {
        // The enabled check keeps a selected but disabled option from counting.
        this.openInCurrent = openCurrent.isEnabled() && openCurrent.isSelected();
        this.existingSelected = openExisting.isSelected();
        // null when the name field is disabled, i.e. when "new project" is not selected.
        this.projectName = nameField.isEnabled() ? nameField.getValue() : null;
    }

    /**
     * Returns null when opening into the current project. Otherwise it returns a new instance on
     * every call, so callers should call it only once.
     */
    public CloneHolder getProject() {
        CloneHolder result = null;
        if (!openInCurrent) {
            if (existingSelected && existingProject != null) {
                result = existingProject;
            }
            else {
                // rootSelected true means Mercurial. The new GitProject has no settings provider.
                result = rootSelected ? new HgProject() : new GitProject(null);
                result.setName(projectName);
            }
        }
        return result;
    }

    public File getSelectedDirectory() {
        return selectedDirectory;
    }

    public boolean isOpenInCurrent() {
        return openInCurrent;
    }

    private void addButtons(ButtonRegistry buttons) {
        buttons.register(newProjectButton, this);
        buttons.register(openExisting, this);
        buttons.register(openCurrent, this);
        buttons.register(nameField, this);
    }

    private void updateNext() {
        /*
         * Field can only be edited if a new project is selected.
         */
        nameField.setEnabled(newProjectButton.isSelected());
    }

    @Nullable
    private CloneHolder findProject(File directory,
                                    final boolean isSelectedGitProject) {
        // The class chosen here has to match the one in getProject, so both methods use the same
        // rootSelected meaning.
        for (CloneHolder project :
            projects.getAll(isSelectedGitProject ? HgProject.class
                                                           : GitProject.class)) {
            if (containsFile(project, directory)) {
                return project;
            }
        }
        return null;
    }

    private boolean containsFile(CloneHolder project, File directory) {
        // This is an exact file equality check, so a subdirectory of a working tree does not
        // match.
        return project.getWorkingTreeSet().getFiles().contains(directory);
    }

}
