package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page for the program that opens a directory and its arguments, in which the
 * directory path variable stands for the directory to open.
 */
public final class DirectoryToolPage implements PageSource {
    private final Context context;
    private Text programField;
    private Text argumentsField;

    public DirectoryToolPage(Context context) {
        this.context = context;
    }

    @Override
    @NotNull
    public String getTitle() {
        return "Directory Tool";
    }

    @Override
    @NotNull
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite container = WidgetFactory.createComposite(parent);
        container.setLayout(new GridLayout(2, false));
        programField = createField(container, "Program:");
        argumentsField = createField(container, "Arguments:");
        Label hint = new Label(container, SWT.WRAP);
        hint.setText("Use " + DirectoryOpenSettings.directoryPathOption.getEncodedName() + " for the path of the directory to open.");
        hint.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        return container;
    }

    private static Text createField(Composite container, String label) {
        Label labelControl = new Label(container, SWT.NONE);
        labelControl.setText(label);
        Text text = new Text(container, SWT.BORDER | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    /**
     * createControl must have run first, because the fields only exist after it.
     */
    public void loadSettings(DirectoryOpenSettings settings) {
        FileStarter starter = settings.getFileStarter();
        programField.setText(starter.getProgram() != null ? starter.getProgram() : "");
        argumentsField.setText(starter.getArguments() != null ? starter.getArguments() : "");
    }

    public void saveSettings(DirectoryOpenSettings settings) {
        FileStarter starter = settings.getFileStarter();
        String program = programField.getText().trim();
        starter.setProgram(program.isEmpty() ? null : program);
        starter.setParameters(argumentsField.getText());
    }
}
