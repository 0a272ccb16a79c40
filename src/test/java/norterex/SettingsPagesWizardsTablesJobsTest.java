package norterex;

import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences pages with a directory command and number fields, the Back button of wizards, the
 * merge page's check and sorting tables.
 */
class SettingsPagesWizardsTablesJobsTest {

    @TempDir
    File root;

    /**
     * The thread's Display is reused when one exists; another Display is made only when there is
     * none.
     */
    private final Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
    private final Shell shell = new Shell(display);
    /**
     * Every dialog shown is dismissed at once with -1, so none blocks a test.
     */
    private final Context context = new Context() {
        public Shell getParentShell() {
            return shell;
        }

        public void show(PageHandle dialog) {
            dialog.onDismiss(-1);
        }
    };

    @AfterEach
    void disposeShell() {
        shell.dispose();
    }

    /**
     * A new manager over the same directories reads what an earlier one saved, which stands for a
     * restart.
     */
    private SettingsManager start() {
        new File(root, "settings").mkdirs();
        return new SettingsManager(new HashSet(), AppDirectories.create(new File(root, "app"), new File(root, "default"), new File(root, "settings")));
    }

    /**
     * The number fields are the right-aligned Text controls; the first one found, depth first, is
     * taken.
     */
    private static Text rightAlignedText(Composite parent) {
        for (Control child : parent.getChildren()) {
            Text found = child instanceof Text ? ((child.getStyle() & SWT.RIGHT) != 0 ? (Text) child : null)
                         : child instanceof Composite ? rightAlignedText((Composite) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Directory Tool refuses empty arguments, saves the command, and has it at the next start. */
    @Test
    void directoryCommandPageSavesAndReadsBackAfterARestart() {
        SettingsManager first = start();
        // Pages edit a copy of the preferences, and only copier.write() puts the copy back.
        DeepCopier copier = new DeepCopier(first.getPreferences(), first.getPreferencesConfig());
        DirectoryOpenSettings stored = ((Preferences) copier.getResult()).getActionRegistry().getOpenSettings().getDirectoryTool();
        DirectoryCommandPanel page = new DirectoryCommandPanel(context);
        page.createControl(shell);
        shell.setLayout(new FillLayout());
        shell.pack();
        DirectoryOpenSettings shown = new DirectoryOpenSettings();
        shown.getFileStarter().setCommand("/usr/bin/ls");
        // A command with no parameters is refused on apply.
        page.onUpdate(shown);
        assertThrows(DialogException.class, () -> page.apply(stored));

        shown.getFileStarter().setParameters("-la ${directoryPath}");
        page.onUpdate(shown);
        assertDoesNotThrow(() -> page.apply(stored));
        copier.write();
        first.getStateHolder().record("settings.preferences");
        // A second start() reads the saved command back.
        FileStarter loaded = start().getPreferences().getActionRegistry().getOpenSettings().getDirectoryTool().getFileStarter();
        assertEquals("/usr/bin/ls", loaded.getCommand());
        assertEquals("-la ${directoryPath}", loaded.getParameters());
    }

    /** The number fields of the User Interface and proxy pages refuse empty and out-of-range input. */
    @Test
    void numberFieldsOfTheProxyAndUserInterfacePagesRefuseOutOfRangeAndSave() {
        SettingsManager first = start();
        DeepCopier copier = new DeepCopier(first.getPreferences(), first.getPreferencesConfig());
        Preferences copy = (Preferences) copier.getResult();
        UserInterfacePage uiPage = new UserInterfacePage();
        Text limit = rightAlignedText((Composite) uiPage.createControl(shell));
        OpenSettings open = copy.getActionRegistry().getOpenSettings();
        uiPage.loadSettings(copy.getHistory(), open, copy.getPanels());
        copy.getProxySettings().setHost("localhost");
        ProxyPreferencePage proxyPage = new ProxyPreferencePage("NorteRex", false);
        Text port = rightAlignedText((Composite) proxyPage.createContents(shell));
        proxyPage.loadFrom(copy.getProxySettings(), ProxyCredentials.NONE);
        assertTrue(limit.getEditable() && port.getEditable());
        // The limit refuses empty, 0 and 101; 35 below is accepted.
        for (String refused : new String[] {"", "0", "101"}) {
            limit.setText(refused);
            assertThrows(DialogException.class, () -> uiPage.saveSettings(copy.getHistory(), open, copy.getPanels()));
        }
        // 70000 is above 65535, the highest TCP port.
        port.setText("70000");
        assertThrows(DialogException.class, () -> proxyPage.saveTo(copy.getProxySettings(), ProxyCredentials.NONE));

        limit.setText("35");
        port.setText("8080");
        assertDoesNotThrow(() -> uiPage.saveSettings(copy.getHistory(), open, copy.getPanels()));
        assertDoesNotThrow(() -> proxyPage.saveTo(copy.getProxySettings(), ProxyCredentials.NONE));
        copier.write();
        first.getStateHolder().record("settings.preferences");
        Preferences loaded = start().getPreferences();
        assertEquals(35, loaded.getActionRegistry().getOpenSettings().getLimit());
        assertEquals(8080, loaded.getProxySettings().getPort());
    }

    /** A wizard page that counts how often Back left it. */
    private static final class CountingPage extends WizardPage {
        /**
         * How often Back left this page.
         */
        int previous;

        CountingPage(String id, Wizard owner) {
            super(id, owner);
        }

        public String getDescription() {
            return getId();
        }

        public Control createControl(Composite parent) {
            return new Composite(parent, SWT.NONE);
        }

        public void onPrevious() {
            previous++;
            super.onPrevious();
        }
    }

    /** Back goes to the previous page of the Clone dialog, and lets a setup page take its input first. */
    @Test
    void backButtonOfTheCloneDialogAndOfTheSetupPagesGoesToThePreviousPage() {
        SettingsManager settings = start();
        CloneSession clone = new CloneSession(null, null, settings.getProjects(), nothing(GitRepoSettings.class), nothing(HgRepoSettings.class),
                                              settings.getPreferences().getPathSettings(), settings.getProcessRunner(),
                                              Collections.singletonList(VcsType.GIT), nothing(ProcessListener.class), context);
        List<CountingPage> pages = new ArrayList<CountingPage>();
        Wizard setup = new Wizard(SWT.NONE, context) {
            protected void buildPages() {
                pages.add(new CountingPage("First", this));
                pages.add(new CountingPage("Second", this));
            }
        };
        for (Wizard wizard : new Wizard[] {clone, setup}) {
            wizard.getShell().setLayout(new FillLayout());
            wizard.build(wizard.getShell());
        }
        clone.openLocalDirectory(new File(root, "source"));
        assertEquals("Directory", clone.getCurrentPage().getTitle());
        // The task runs Back: from Directory to Source in the Clone dialog.
        new ShowPanelTask(clone).run();
        assertEquals("Source", clone.getCurrentPage().getTitle());

        // On the setup wizard Back from Second counts one onPrevious on Second before First shows.
        setup.next();
        new ShowPanelTask(setup).run();
        assertEquals("First", setup.getCurrentPage().getTitle());
        assertEquals(1, pages.get(1).previous);
        clone.getShell().dispose();
        setup.getShell().dispose();
    }

    /** The merge page takes the answer of its fast-forward check only while it is open. */
    @Test
    void mergePageTakesTheAnswerOfItsCheckOnlyWhileItIsOpen() throws Exception {
        PageHandle page = new PageHandle(SWT.NONE, context) {
            protected void build(Shell pageShell) {
            }
        };
        page.getShell().setVisible(true);
        WindowShellProvider provider = new WindowShellProvider(page);
        List<Context> answers = new ArrayList<Context>();
        // First pass: the page is open and the answer is taken, making 1. The page is then
        // disposed, so the second pass adds none and the count stays 1.
        for (int i = 0; i < 2; i++) {
            Thread task = new Thread(() -> provider.runWithShell(answers::add));
            task.start();
            task.join();
            // Pending UI events are dispatched here, so an answer handed to this thread arrives
            // before the count is checked.
            while (display.readAndDispatch()) {
            }
            assertEquals(1, answers.size());
            page.getShell().dispose();
        }
    }

    /** Sorting a table by a column orders its rows by it, ascending or descending, then by the next. */
    @Test
    void sortingATableByAColumnOrdersItsRows() {
        ColumnTable table = new ColumnTable(true, shell);
        for (String title : new String[] {"Name", "Status"}) {
            table.addColumn(new ComparingProvider(title) {
                public String getTextOrNull(Object entry) {
                    return ((String) entry).split(" ")[title.equals("Name") ? 0 : 1];
                }
            }, true);
        }
        // By default rows sort by Name, then by Status, both ascending.
        table.setDefaultSort(new TableSortState("Name", false), new TableSortState("Status", false));
        table.create();
        table.setRows(Arrays.asList("b MODIFIED", "c UNTRACKED", "a UNTRACKED"));
        assertEquals(Arrays.asList("a UNTRACKED", "b MODIFIED", "c UNTRACKED"), table.getSortedRows());
        // true sorts descending: Status puts both UNTRACKED rows before MODIFIED, and Name then
        // orders c before a.
        table.setSortOrder(new TableSortState[] {new TableSortState("Status", true), new TableSortState("Name", true)});
        assertEquals(Arrays.asList("c UNTRACKED", "a UNTRACKED", "b MODIFIED"), table.getSortedRows());
    }
}
