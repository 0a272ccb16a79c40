package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A read-only path text field with a button that opens a directory chooser titled with
 * dialogTitle.
 */
public final class FileChooserField extends FileChooserFieldBase {
  private final String title;
  private static final DecoratorFactory DEFAULT_DECORATOR = new ChooserFactory();

  public static FileChooserField create(String label, boolean openDialog, String dialogTitle, Context context, Composite parent) {
    if (label == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (dialogTitle == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    return create(label, openDialog, dialogTitle, context, DEFAULT_DECORATOR, parent);
  }

  /**
   * The text field is 30 units wide and accepts dropped directories. The decorator is attached
   * after construction because it needs the field's file store.
   */
  public static FileChooserField create(String label, boolean openDialog, String dialogTitle, Context context, DecoratorFactory decoratorFactory, Composite parent) {
    if (label == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (dialogTitle == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (decoratorFactory == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }
    TextEntryField textEntryField = TextEntryField.createReadOnly(label, parent);
    textEntryField.setWidth(30);
    Text text = textEntryField.getTextWidget();
    FileDropTarget.attachDirectoryDrop(text);
    FileChooserField fileChooserField = new FileChooserField(textEntryField, openDialog, dialogTitle, context, parent);
    // The factory result is cast, so a decoratorFactory must produce a TextDecorator.
    TextDecorator textDecorator = (TextDecorator) decoratorFactory.decorate(fileChooserField.getFileStore());
    textDecorator.attachTo(text);
    return fileChooserField;
  }

  /**
   * The arguments are checked before super() so that a null fails with an argument-specific
   * message.
   */
  private FileChooserField(TextValueControl textValueControl, boolean openDialog, String dialogTitle, Context context, Composite parent) {
    super(checkArguments(textValueControl, dialogTitle, context, parent), context, openDialog, parent);
    this.title = dialogTitle;
  }

  private static TextValueControl checkArguments(TextValueControl textValueControl, String dialogTitle, Context context, Composite parent) {
    if (textValueControl == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (dialogTitle == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    return textValueControl;
  }

  /**
   * The text field that holds the path; the page validates it.
   */
  public TextValueControl getPathField() {
    return getValueControl();
  }

  /**
   * Shows path in the field as it is, without going through the file store; null empties it.
   */
  public void setText(String path) {
    getValueControl().setText(path != null ? path : "");
    fireChanged();
  }

  @Override
  protected File chooseFile(File file, Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return DirectoryChooserPage.chooseDirectory(file, title, context);
    }
  }
}
