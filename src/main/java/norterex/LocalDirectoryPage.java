package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clone wizard page that picks the local directory the clone goes to. The wizard proposes a
 * directory next to the last project; the directory must not exist yet or be empty.
 */
final class LocalDirectoryPage extends AbstractWizardPage implements PageContent, ControlChangeListener {

    private final RecentProjectsSettings preferences;
    private final CloneSession wizard;
    private final Context context;
    private FileChooserField chooser;
    @Nullable
    private File directory;
    /** The SVN layout of the source, or null for a Git or Mercurial source. */
    @Nullable
    private RefTypes repository;

    public LocalDirectoryPage(@NotNull RecentProjectsSettings preferences, @NotNull CloneSession wizard,
                              @NotNull Context context) {
        super("Directory", wizard);

        if (preferences == null) throw new IllegalArgumentException();
        if (context == null) throw new IllegalArgumentException();
        this.preferences = preferences;
        this.wizard = wizard;
        this.context = context;
    }

    /**
     * Proposes the directory; the field shows it once the page is built, and each directory the
     * field shows is handed to the wizard.
     */
    public void selectDirectory(@NotNull File directory) {
        // Kept even before the page is built, so createControl can show it.
        this.directory = directory;
        // The chooser exists only after createControl.
        if (chooser != null) {
            chooser.setFile(directory);
        }
    }

    public void setSelectedRepository(@Nullable RefTypes repository) {
        this.repository = repository;
    }

    @Nullable
    public RefTypes getSelectedRepository() {
        return repository;
    }

    public void validate(BaseControl control) throws ActionAbortException {
        if (control == null) throw new IllegalArgumentException();

        // Only the path field is checked; other controls pass.
        if (control == chooser.getPathField()) {
            File file = chooser.getFile();
            // A relative path or an existing file is refused; a directory that does not exist yet
            // passes.
            if (file == null || !file.isAbsolute() || file.isFile()) {
                throw new ActionAbortException("Please specify the directory to clone into.");
            }
            // list() returns null for a path that does not exist, so a new directory passes this
            // check.
            String[] children = file.list();
            if (children != null && children.length > 0) {
                throw new ActionAbortException("The directory '" + file.getName() + "' is not empty. Please specify a new or empty directory.");
            }
        }
    }

    /**
     * The proposed directory is checked as a typed one is, so a page that shows a directory that
     * is not empty refuses it.
     */
    @Override
    public void onShow() {
        super.onShow();
        validateDefault();
    }

    @Override
    public String getDescription() {
        return "Specify the local directory for the clone.";
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException();

        Composite composite = WidgetFactory.createComposite(parent);
        chooser = FolderChooserFactory.createFolderChooser("Destination:", "Select the directory for the clone",
                                                           context, composite);
        // A directory proposed before the page was built is shown now.
        if (directory != null) {
            chooser.setFile(directory);
        }

        chooser.addListener(this);
        // Label, path field and button, in the order they were created.
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        composite.setLayout(layout);
        // The chooser's primary control takes the extra horizontal space.
        chooser.getPrimaryControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        getDialogContents().register(chooser.getPathField(), this);

        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        chooser.getPathField().attachLabel(mnemonicAssigner);
        // Applied after the label is attached, so that label's mnemonic is included.
        mnemonicAssigner.apply();

        return composite;
    }

    /**
     * The wizard follows the directory the field shows.
     */
    public void onChanged(BaseControl control) {
        if (control == null) throw new IllegalArgumentException();
        File file = chooser.getFile();
        // A relative or empty path leaves both the stored directory and the wizard's directory
        // unchanged.
        if (file != null && file.isAbsolute()) {
            this.directory = file;
            wizard.setDirectory(file);
        }
    }
}
