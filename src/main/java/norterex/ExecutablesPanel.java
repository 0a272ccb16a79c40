package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

/**
 * Panel with Git and Mercurial executable choosers, install hint links and an optional search
 * link; createControl must run before any other method.
 */
public final class ExecutablesPanel {
    private FileFieldControl gitChooser;
    private FileFieldControl hgChooser;
    private Control gitHintLink;
    private Control hgHintLink;
    private Control searchLink;

    public void setGitExecutable(File gitExe,  boolean visibleHint) {
        this.gitChooser.setFile(gitExe);
        this.gitHintLink.setVisible(visibleHint);
        // The search link stays visible while either hint link is visible; it is absent when no
        // listener was given.
        if (this.searchLink != null) {
            this.searchLink.setVisible(this.gitHintLink.isVisible() || this.hgHintLink.isVisible());
        }
    }

    /**
     * Null means no path was entered; a path that is not an existing file raises a DialogException
     * tied to the chooser field.
     */
    public File getGitExecutable() throws DialogException {
        File exe = this.gitChooser.getFile();
        if (exe == null) {
            return null;
        }
        if (!exe.exists()) {
            throw new DialogException(this.gitChooser.getModel(), "Please specify the git executable.", "The specified path does not exist.");
        }
        if (!exe.isFile()) {
            throw new DialogException(this.gitChooser.getModel(), "Please specify the git executable.", "The specified path does not indicate a file.");
        }
        return exe;
    }

    public void setHgExecutable(File hgExe,  boolean visibleHint) {
        this.hgChooser.setFile(hgExe);
        this.hgHintLink.setVisible(visibleHint);
        if (this.searchLink != null) {
            this.searchLink.setVisible(this.gitHintLink.isVisible() || this.hgHintLink.isVisible());
        }
    }

    /**
     * Uses the same rules as the Git chooser: null when empty, an error unless the path is an
     * existing file.
     */
    public File getHgExecutable() throws DialogException {
        File exe = this.hgChooser.getFile();
        if (exe == null) {
            return null;
        }
        if (!exe.exists()) {
            throw new DialogException(this.hgChooser.getModel(), "Please specify the 'hg' executable.", "The specified path does not exist.");
        }
        if (!exe.isFile()) {
            throw new DialogException(this.hgChooser.getModel(), "Please specify the 'hg' executable.", "The specified path does not indicate a file.");
        }
        return exe;
    }

    public Control getGitModel() {
        return this.gitChooser.getModel();
    }

    public Control getHgModel() {
        return this.hgChooser.getModel();
    }

    public Control createControl(String gitTitle,  Context context,  SelectionListener listener,  Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        Composite container = WidgetFactory.createComposite(parent);
        // The *.exe filter applies only on Windows, and the Mercurial chooser uses this same
        // filter and title object as well.
        PathList gitFilters = Platform.isWindows() ? new PathList("Executables (*.exe)", "*.exe") : null;
        ReadableFileValidator gitTitleObj = new ReadableFileValidator(gitTitle);
        this.gitChooser = FileFieldControl.create(ExecutableNames.getGitName(), ItemFactory.createItem(gitFilters, gitTitleObj, "Select Git Executable"), context, container);
        // One handler opens the clicked href for both hint links.
        LinkClickHandler linkHandler = new LinkClickHandler(this);
        this.gitHintLink = createLink(getGitInstallHint(), linkHandler, container);
        this.hgChooser = FileFieldControl.create(HgMessages.getHgExecutableLabel(), ItemFactory.createItem(gitFilters, gitTitleObj, "Select Mercurial Executable"), context, container);
        this.hgHintLink = createLink(getHgInstallHint(), linkHandler, container);
        if (listener != null) {
            // This link's href "search" goes to the caller's listener, not to the URL handler.
            this.searchLink = createLink("<a href=\"search\">Search</a> common installation locations.", listener, container);
        } else {
            this.searchLink = null;
        }
        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        this.gitChooser.applyTo(mnemonicAssigner);
        this.hgChooser.applyTo(mnemonicAssigner);
        mnemonicAssigner.apply();
        // Without a search link the grid has no last row; both layouts otherwise place the rows at
        // 0, 2, 4 and 6.
        if (this.searchLink == null) {
            GridHelper helper = new GridHelper(container);
            helper.leftColumnAlt();
            helper.leftSpacingWide();
            helper.stretchColumnAlt();
            helper.leftSpacingWide();
            helper.leftColumnAlt();
            helper.leftColumn();
            helper.leftSpacingColumn();
            helper.leftColumn();
            helper.leftSpacingColumn();
            helper.leftColumn();
            helper.leftSpacingColumn();
            helper.leftColumn();
            helper.placeControl(this.gitChooser.getTextField(), 0, 0);
            helper.placeControl(this.gitChooser.getButton(), 0, 4);
            helper.placeControl(this.gitHintLink, 2, 2, 1, 3, true, true, true, false);
            helper.placeControl(this.hgChooser.getTextField(), 4, 0);
            helper.placeControl(this.hgChooser.getButton(), 4, 4);
            helper.placeControl(this.hgHintLink, 6, 2, 1, 3, true, true, true, false);
            if (container == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return container;
        }
        GridHelper helper2 = new GridHelper(container);
        helper2.leftColumnAlt();
        helper2.leftSpacingWide();
        helper2.stretchColumnAlt();
        helper2.leftSpacingWide();
        helper2.leftColumnAlt();
        helper2.leftColumn();
        helper2.leftSpacingColumn();
        helper2.leftColumn();
        helper2.leftSpacingColumn();
        helper2.leftColumn();
        helper2.leftSpacingColumn();
        helper2.leftColumn();
        helper2.leftSpacingColumn();
        helper2.leftColumn();
        helper2.placeControl(this.gitChooser.getTextField(), 0, 0);
        helper2.placeControl(this.gitChooser.getButton(), 0, 4);
        helper2.placeControl(this.gitHintLink, 2, 2, 1, 3, true, true, true, false);
        helper2.placeControl(this.hgChooser.getTextField(), 4, 0);
        helper2.placeControl(this.hgChooser.getButton(), 4, 4);
        helper2.placeControl(this.hgHintLink, 6, 2, 1, 3, true, true, true, false);
        // The search link takes the extra row 8.
        helper2.placeControl(this.searchLink, 8, 2, true, true, true, false);
        if (container == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return container;
    }

    public Control getGitChooserControl() {
        return this.gitChooser.getControl();
    }

    /**
     * The SWT Link shows the anchor markup in the text as clickable links.
     */
    private Control createLink(String text,  SelectionListener listener,  Composite parent) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        link.setFont(Fonts.getDefault().getLinkFont());
        link.addSelectionListener(listener);
        return link;
    }

    private String getGitInstallHint() {
        if (Platform.isWindows()) {
            return "Download Git for Windows from <a href=\"http://git-scm.com/download/win\">git-scm.com</a>.";
        }
        if (Platform.isMac()) {
            return "Download Git for OS\u00a0X from <a href=\"http://git-scm.com/download/mac\">git-scm.com</a>.";
        }
        return "Use your favorite package manager to install Git or download from <a href=\"http://git-scm.com/downloads\">git-scm.com</a>.";
    }

    private String getHgInstallHint() {
        // Windows and Mac get a download link; other platforms only get the package manager hint.
        if (Platform.isWindows() || Platform.isMac()) {
            return "Download Mercurial from <a href=\"http://mercurial.selenic.com/\">mercurial.selenic.com</a>.";
        }
        return "Use your favorite package manager to install Mercurial.";
    }
}
