package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The About dialog of NorteRex: the version, the settings path and the licence it runs with. The
 * logo is a blank placeholder, as the program ships no artwork.
 */
final class AboutDialog extends AboutPage {
  private static final String PRODUCT_ID = "norterex";
  private static final String PRODUCT_NAME = "NorteRex";
  private static final String LICENSE_RESOURCE = "/norterex/license.html";

  private Image logo;

  AboutDialog(@NotNull AppDirectories info, @NotNull SupportInfo license, @NotNull ProcessListener processListener,
              @NotNull Context context) {
    // Dates use the medium style of the default locale.
    super(info, license, processListener, DateFormat.getDateInstance(DateFormat.MEDIUM), context);
    setTitle("About " + PRODUCT_NAME);
  }

  /**
   * The licence type, the licensee and, for an evaluation, its end.
   */
  @Override
  protected String formatLicense(@NotNull SupportInfo license, @NotNull DateFormat format) {
    StringBuilder text = new StringBuilder(license.getTypeName(true));
    if (license.getLicensee() != null) {
      text.append(" licensed to ").append(license.getLicensee());
    }
    // An evaluation shows the end of its demo period, any other licence its validity end; without
    // an end the clause is left out.
    Date end = license.isDemo() ? license.getDemoUntil() : license.getValidUntil();
    if (end != null) {
      text.append(", valid until ").append(format.format(end));
    }
    return text.toString();
  }

  @Override
  protected Image getLogo() {
    // Made once and kept until onDispose frees it.
    if (logo == null) {
      Display display = Display.getCurrent();
      // A 400 by 400 white square; Display.getCurrent needs the UI thread, so this must run there.
      logo = new Image(display, 400, 400);
      GC gc = new GC(logo);
      try {
        gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(logo.getBounds());
      } finally {
        // Disposed even if drawing fails, as SWT resources are not freed by garbage collection.
        gc.dispose();
      }
    }
    return logo;
  }

  @Override
  protected String getLicenseText() {
    // Returns the resource path, not the licence text itself.
    return LICENSE_RESOURCE;
  }

  /**
   * The version control systems the program works with.
   */
  @NotNull
  @Override
  protected List getFeatures() {
    List features = new ArrayList();
    features.add("Git");
    features.add("Subversion");
    features.add("Mercurial");
    return features;
  }

  @NotNull
  @Override
  protected Product getVersionInfo() {
    return new Product(PRODUCT_ID, PRODUCT_NAME, ProductVersion.current());
  }

  @Override
  protected void createLicenseTab(SupportInfo supportInfo, DateFormat dateFormat, Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    List sections = new ArrayList();
    sections.add(TextFieldItem.createSizedWithValue("Licensee", valueOf(supportInfo.getLicensee()), composite));
    sections.add(TextFieldItem.createSizedWithValue("Address", valueOf(supportInfo.getAddress()), composite));
    sections.add(TextFieldItem.createSizedWithValue("Email", valueOf(supportInfo.getEmail()), composite));
    sections.add(TextFieldItem.createSizedWithValue("License Type", supportInfo.getTypeName(true), composite));
    sections.add(TextFieldItem.createSizedWithValue("Licenses", String.valueOf(supportInfo.getLicenseCount()), composite));
    sections.add(TextFieldItem.createSizedWithValue("Support until", format(supportInfo.getSupportEndDate(), dateFormat), composite));
    sections.add(TextFieldItem.createSizedWithValue("Free Updates until", format(supportInfo.getUpdateEndDate(), dateFormat), composite));

    // As on the information tab: a row for each section, with a stretching row between two.
    GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.leftSpacingWide();
    // For n sections this adds n columns with n - 1 stretching ones between them: 7 sections give
    // 13.
    for (int index = 0; index < sections.size(); index++) {
      if (index > 0) {
        grid.stretchColumn();
      }
      grid.leftColumn();
    }
    for (int index = 0; index < sections.size(); index++) {
      // Sections take every second position, 0, 2, ... 12 for seven, leaving the stretching rows
      // between.
      grid.placeWrapper((LabeledControl) sections.get(index), index * 2, 0);
    }
  }

  @Override
  protected void onDispose() {
    super.onDispose();
    // Null when the logo was never asked for.
    if (logo != null) {
      logo.dispose();
    }
  }

  @NotNull
  private static String valueOf(String value) {
    // Missing values show as empty fields.
    return value != null ? value : "";
  }

  @NotNull
  private static String format(Date date, @NotNull DateFormat format) {
    return date != null ? format.format(date) : "";
  }
}
