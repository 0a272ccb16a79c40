package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Settings page with one checkbox that controls fetching user images from gravatar.com.
 */
public final class GravatarPanel implements PageSource {
  private CheckBoxField note;

  public GravatarPanel() {
  }

  public String getTitle() {
    return "Log";
  }

  public Control createControl(Composite context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // The panel is never null here, so the later check never throws.
    Composite panel = WidgetFactory.createComposite(context);

    note = new CheckBoxField("Contact gravatar.com to show images for the users", panel);

    GridHelper layout = new GridHelper(panel);
    layout.leftColumnAlt();
    layout.leftColumn();

    layout.placeControl(note.getControl(), 0, 0, 1, 1, true, true, true, false);
    MnemonicAssigner assigner = MnemonicAssigner.create();
    bindListener(assigner);
    assigner.apply();

    if (panel == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return panel;
  }

  public void bindListener(MnemonicAssigner mner) {
    note.applyTo(mner);
  }

  /**
   * loadSettings and saveSettings require createControl to have run first, since note is only set
   * there.
   */
  public void loadSettings(ActionSettings settings) {
    note.setSelected(settings.isShowGravatars());
  }

  public void saveSettings(ActionSettings settings) {
    settings.setShowGravatars(note.isSelected());
  }
}
