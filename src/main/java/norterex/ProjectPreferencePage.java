package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProjectPreferencePage implements PageSource {

	private RadioGroupField openProjectCombo;
	private CheckBoxField openAtStartupCheck;
	private RadioGroupField expandRootsCombo;
	private CheckBoxField reminderCheck;

	@Override
	public String getTitle() {
		return "Project";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull final Composite parent) {

		final Composite panel = WidgetFactory.createComposite(parent);

		openAtStartupCheck = new CheckBoxField("Open the last used project on start-up", panel);

		final Composite openProjectComposite = WidgetFactory.createComposite(panel);

		openProjectCombo = RadioGroupField.create("Open Project", new SharedGroup(), openProjectComposite);

		// Each option's value is a Boolean, with null meaning the third choice; saveSettings casts
		// the selection back to Boolean.
		openProjectCombo.addOption("In new window", true);
		openProjectCombo.addOption("In current window", false);
		openProjectCombo.addOption("Ask", null);
		openProjectCombo.layoutButtons();

		final Composite expandComposite = WidgetFactory.createComposite(panel);

		expandRootsCombo = RadioGroupField.create("Expand repository root directories when opening a project", new SharedGroup(), expandComposite);

		expandRootsCombo.addOption("Always", true);
		expandRootsCombo.addOption("Never", false);
		expandRootsCombo.addOption("Only projects with one repository", null);
		expandRootsCombo.layoutButtons();

		reminderCheck = new CheckBoxField("Show reminder when closing a project with pushable commits", panel);

		// Mnemonics are registered in this order before apply, so earlier fields get first pick of
		// letters.
		final MnemonicAssigner assigner = MnemonicAssigner.create();

		openProjectCombo.assignMnemonic(assigner);
		openAtStartupCheck.applyTo(assigner);
		expandRootsCombo.assignMnemonic(assigner);
		reminderCheck.applyTo(assigner);

		assigner.apply();

		final GridHelper gridHelper = new GridHelper(panel);

		// One column and four rows separated by gaps, so the fields sit in rows 0, 2, 4 and 6.
		gridHelper.leftColumnAlt();
		gridHelper.leftColumn();
		gridHelper.leftSpacingColumn();
		gridHelper.leftColumn();
		gridHelper.leftSpacingColumn();
		gridHelper.leftColumn();
		gridHelper.leftSpacingColumn();
		gridHelper.leftColumn();

		gridHelper.placeControl(openAtStartupCheck.getControl(), 0, 0, 1, 1, true, true, true, false);
		gridHelper.placeControl(openProjectComposite, 2, 0);
		gridHelper.placeControl(expandComposite, 4, 0);
		gridHelper.placeControl(reminderCheck.getControl(), 6, 0, 1, 1, true, true, true, false);

		@NotNull final Composite result = panel;

		return result;
	}

	public void loadSettings(GeneralSettings settings) {
		openProjectCombo.select(settings.getOpenInNewWindow());
		openAtStartupCheck.setSelected(settings.isReopenLastProject());
		expandRootsCombo.select(settings.getAutoExpandRepositoryRoots());
		reminderCheck.setSelected(settings.isEnabled());
	}

	public void saveSettings(GeneralSettings settings) {
		settings.setOpenInNewWindow((Boolean) openProjectCombo.getSelectedValue());
		settings.setReopenLastProject(openAtStartupCheck.isSelected());
		settings.setAutoExpandRepositoryRoots((Boolean) expandRootsCombo.getSelectedValue());
		settings.setEnabled(reminderCheck.isSelected());
	}
}
