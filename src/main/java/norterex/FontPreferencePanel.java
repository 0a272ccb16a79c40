package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Lets the user select the font family and font size using a text view for preview.
 */
public final class FontPreferencePanel implements ControlChangeListener {
	private final FontSettings state;
	private ComboBoxField familyCombo;
	private EditableComboField sizeCombo;
	private Text previewText;
	private Font previewFont;
	private boolean updating;

public FontPreferencePanel() {
	this.state=new FontSettings();
	}

@Override
public void onChanged(@NotNull BaseControl ctrl) {
	// Suppresses the change events fired while applyValue fills the combos programmatically.
	if (updating) {
		return;
		}
	updatePreview();
	}

public void applyValue(FontSettings settings) {
	updating=true;
	try {
		settings.chooseDefaults(previewText.getDisplay());
		String family=settings.getFamily();
		// Keeps a family in the list before createControl has loaded any.
		if (familyCombo.getItemCount()==0) {
			// No families known yet, so add the selected family:
			List<String> list=Collections.singletonList(family);
			familyCombo.setItems(list);
			}
		familyCombo.setText(family);
		sizeCombo.selectItem(String.valueOf(settings.getSize()));
		}
	finally {
		updating=false;
		}
	// The preview is refreshed once, after the updating flag is cleared.
	updatePreview();
	}

/**
 * @param settings Where to store the selected values
 * @throws DialogException Validation failed
 */
public void validate(FontSettings settings) throws DialogException {
	int size;
	try {
		size=Integer.parseInt(sizeCombo.requireText());
		}
	catch (NumberFormatException ex) {
		throw new DialogException(sizeCombo, "Please enter a "+SettingsLabels.getFontSizeHint()+" in the range from "+6+" to "+40+".");
		}
	// Accepted sizes are 6 to 40 inclusive and must match the messages above.
	if (!MathUtil.inRange(6L, size, 40L)) {
		throw new DialogException(sizeCombo, "The entered "+SettingsLabels.getFontSizeHint()+" is not within the range from "+6+" to "+40+".");
		}
	settings.setFamily(familyCombo.getSelectedText());
	settings.setSize(size);
	}

public void createControl(Composite parent) {
	Composite body=WidgetFactory.createComposite(parent);
	familyCombo=new ComboBoxField(SettingsLabels.getFontFamilyLabel(), body);
	List<String> fontFamilies=new ArrayList<>(FontSettings.getFontNames(body.getDisplay()));
	Collections.sort(fontFamilies, Equality.ALPHABETICAL);
	familyCombo.setItems(fontFamilies);
	sizeCombo=new EditableComboField(SettingsLabels.getFontSizeLabel(), body);
	sizeCombo.apply();
	// Sizes above 20 only in steps of 2:
	for (int i=6; i<=40; i++) {
		sizeCombo.addItem(String.valueOf(i));
		if (i>=20) {
			i++;
			}
		}
	previewText=new Text(body, SWT.BORDER|SWT.MULTI);
	previewText.setText(sampleText());
	previewText.addDisposeListener(new PreviewDisposeListener(this));

	familyCombo.addChangeListener(this);
	sizeCombo.addChangeListener(this);

	GridHelper grid=new GridHelper(body);
	grid.leftColumnAlt();
	grid.leftSpacingWide();
	grid.leftColumnAlt();
	grid.leftSpacingWide();
	grid.leftColumnAlt();
	grid.leftSpacingWide();
	grid.leftColumnAlt();
	grid.stretchColumn();
	grid.leftSpacingColumn();
	grid.stretchColumn();
	grid.leftSpacingColumn();
	grid.leftColumn();
	grid.placeWrapper(familyCombo, 0, 0);
	grid.placeWrapper(sizeCombo, 0, 4);
	grid.placeControl(LabelFactory.create(SettingsLabels.getPreviewLabel(), body), 2, 0, 1, 7, false, true, false, false);
	grid.placeControl(previewText, 4, 0, 1, 7);
	}

private String sampleText() {
	final char FIRST_ASCII_CHAR=0x20;
	final char LAST_ASCII_CHAR=0x7F;
	StringBuilder sb=new StringBuilder();
	for (char i=FIRST_ASCII_CHAR; i<=LAST_ASCII_CHAR; i++) {
		// Starts a new line every 16 characters, at 0x30, 0x40 and so on, giving 6 lines of 16
		// characters.
		if ((i&0b1111)==0&&sb.length()>0) {
			sb.append('\n');
			}
		sb.append(i);
		}
	return sb.toString();
	}

public void onSelection(MnemonicAssigner assigner) {
	familyCombo.attachLabel(assigner);
	sizeCombo.attachLabel(assigner);
	}

private void updatePreview() {
	try {
		// Invalid input leaves the last valid preview font in place.
		validate(state);
		}
	catch (DialogException ex) {
		return;
		}
	Font font=state.createFont(previewText.getDisplay());
	previewText.setFont(font);
	// Dispose of the old font after the new one has been set:
	disposeFont();
	previewFont=font;
	}

/**
 * Safe to call more than once, because previewFont is cleared after disposal.
 */
final void disposeFont() {
	if (previewFont==null) {
		return;
		}
	previewFont.dispose();
	previewFont=null;
	}
}
