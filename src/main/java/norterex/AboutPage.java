package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

/**
 * About dialog with credits, information, licensee and license tabs.
 */
public abstract class AboutPage extends BaseDialog {

  private final AppDirectories info;
  private final SupportInfo license;
  private final ProcessListener processListener;
  private final DateFormat dateFormat;

  protected abstract String formatLicense(@NotNull SupportInfo license, @NotNull DateFormat format);

  protected abstract Image getLogo();

  protected abstract String getLicenseText();

  @NotNull
  protected abstract List getFeatures();

  @NotNull
  protected abstract Product getVersionInfo();

  protected abstract void createLicenseTab(SupportInfo supportInfo, DateFormat dateFormat, Composite parent);

  protected AboutPage(@NotNull final AppDirectories info, @NotNull final SupportInfo license,
                      @NotNull final ProcessListener processListener, final DateFormat dateFormat,
                      @NotNull final Context context) {
    super(SWT.DIALOG_TRIM, context);
    this.info = info;
    this.license = license;
    this.processListener = processListener;
    this.dateFormat = dateFormat;
  }

  @NotNull
  @Override
  protected final Control createControl(@NotNull final Composite parent) {
    final TabFolder folder = WidgetFactory.createTabFolder(parent);
    createLogoLabel(WidgetFactory.addTab(folder, "Credits"));
    createInfoTab(WidgetFactory.addTab(folder, "Information"));
    createLicenseTab(license, dateFormat, WidgetFactory.addTab(folder, "Licensee"));
    LicenseTextViewer.createLicenseView(getLicenseText(), WidgetFactory.addTab(folder, "License Agreement"));

    return folder;
  }

  protected int[] getIconColors() {
    return new int[] { SWT.COLOR_WHITE };
  }

  private Control createLogoLabel(@NotNull final Composite parent) {
    final Image logo = getLogo();
    final Label logoLabel = new Label(parent, SWT.NONE);
    logoLabel.setImage(logo);
    logoLabel.addPaintListener(new AboutPaintListener(this, logo));

    return logoLabel;
  }

  final void paintContent(final GC gc, final Color textColor, final int height, final int i,
                          final int tabWidth) {
    gc.setForeground(textColor);
    final String licenseStr = formatLicense(license, dateFormat);
    // Text starts 306 pixels above the logo's bottom; i shifts it vertically by one pixel for the
    // outline passes.
    int y = paintLine(licenseStr, gc, height - 306 + i, tabWidth);
    final Date updateEndDate = license.getUpdateEndDate();
    if (updateEndDate != null) {
      final String updateStr = "Free Updates until " + dateFormat.format(updateEndDate);
      y = paintLine(updateStr, gc, y, tabWidth);
    }

    final List features = getFeatures();
    // Features are bottom-aligned: with 3 features on a 400-pixel logo the list starts at
    // 400-62-27=311. This assumes about 9 pixels per line.
    y = height - 62 - 9 * features.size() + i;
    for (final Iterator it = features.iterator(); it.hasNext();) {
      y = paintLine((String)it.next(), gc, y, tabWidth);
    }
  }

  private int paintLine(final String str, final GC gc, final int y, final int tabWidth) {
    final FontMetrics fontMetrics = gc.getFontMetrics();
    // The baseline is y plus ascent, so y is the line's top edge; the left margin is 9 plus the
    // horizontal shift.
    gc.drawString(str, 9 + tabWidth, y + fontMetrics.getAscent(), true);
    return y + fontMetrics.getHeight();
  }

  private Control createInfoTab(@NotNull final Composite parent) {
    final Composite composite = WidgetFactory.createComposite(parent);
    final Product product = getVersionInfo();
    final LabeledControl versionSection = TextFieldItem.createSizedWithValue("Version", product.getVersion(), composite);

    final String buildDate = dateFormat.format(product.getBuildDate());
    final LabeledControl buildDateSection = TextFieldItem.createSizedWithValue("Build Date", buildDate, composite);

    final File settingsDir = info.getSettingsDir().getAbsoluteFile();
    final LabeledControl settingsSection =
      TextFieldItem.createSizedWithValue("Settings Path",
                                         PathAliasMap.createWithHomeAlias().expand(settingsDir.getAbsolutePath()),
                                         composite);

    final FileRevealer revealer = new RevealFailureHandler(this, processListener);
    final Button revealButton;
    if (revealer.isAvailable()) {
      revealButton =
        new RevealButton(this, DialogIcons.getEditorChooserIcon(), "Reveal", revealer, settingsDir).createControl(composite);
    } else {
      revealButton = null;
    }

    final String JAVA_VERSION_KEY = "java.runtime.version";
    final LabeledControl javaSection =
      TextFieldItem.createSizedWithValue("Java Version", SystemProperties.getSystemProperty(JAVA_VERSION_KEY),
                                         composite);

    final GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.leftSpacingWide();
    // With the reveal button present, sections span three columns.
    int colSpan = 1;
    if (revealButton != null) {
      grid.leftSpacingWide();
      grid.leftColumnAlt();
      colSpan += 2;
    }

    grid.leftColumn();
    grid.stretchColumn();
    grid.leftColumn();
    grid.stretchColumn();
    grid.leftColumn();
    grid.stretchColumn();
    grid.leftColumn();

    grid.placeWrapper(versionSection, 0, 0, 1, colSpan);
    grid.placeWrapper(buildDateSection, 2, 0, 1, colSpan);
    grid.placeWrapper(settingsSection, 4, 0);
    if (revealButton != null) {
      // The button sits at row 3, column 4 and spans three rows.
      grid.placeControl(revealButton, 3, 4, 3, 1, false, false, false, false);
    }

    grid.placeWrapper(javaSection, 6, 0, 1, colSpan);

    return composite;
  }
}
