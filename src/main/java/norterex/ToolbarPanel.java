package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel for configuring the toolbar.
 */
public final class ToolbarPanel
{
	private final ActionRegistry context;


	private final OrderedSelectionPanel listEditor;

	/**
	 * Whether icons are shown with or without text below them.
	 */
	private CheckBoxField textBelowIconCheck;


	/**
	 * Standard constructor.
	 */
	public ToolbarPanel(ActionRegistry context)
	{
		if (context == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.context = context;

		// The list editor is created up front, but its widgets only exist after createControl.
		listEditor = new ToolbarListEditor(this, true);
	}


	public String getTitle()
	{
		return "Toolbar";
	}


	public Control createControl(Composite parent)
	{
		Composite composite = WidgetFactory.createComposite(parent);

		// Must run before mnemonics are attached, since attachMnemonics works on the built
		// control.
		Control listControl = listEditor.build(null, composite);


		textBelowIconCheck = new CheckBoxField("Show text below icon", composite);


		// add labels and mnemonics
		MnemonicAssigner ma = MnemonicAssigner.create();

		{
			listEditor.attachMnemonics(ma);
			textBelowIconCheck.applyTo(ma);

			// Applied once after all labels are registered so mnemonics do not clash.
			ma.apply();
		}


		GridHelper gh = new GridHelper(composite);
		{
			gh.leftColumnAlt();

			gh.leftColumn();
			gh.leftSpacingColumn();
			gh.leftColumn();

			gh.placeControl(listControl, 0, 0);
			gh.placeControl(textBelowIconCheck.getControl(), 2, 0, 1, 1, true, true, true, false);
		}

		return composite;
	}


	/**
	 * Populates the dialog with the actions in the given toolbar.
	 * 
	 * @param toolbar populates the available actions as well as the listEditor entries based
	 * on this toolbar
	 */
	public void populate(ToolbarStructure toolbar, Set allowed)
	{
		if (toolbar == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// 
		// add all items of the context which are available to the list of "possible items"
		// 

		List pool = new ArrayList();
		{
			// Every available action goes into the pool, even ones already on the toolbar.
			for (Iterator it = context.getActionIds(false, true).iterator(); it.hasNext(); )
			{
				ActionId action = (ActionId)it.next();

				collect(action, allowed, pool);
			}


			// One fixed and one stretching separator are always offered, at the end of the pool.
			pool.add(createSeparator(false));
			pool.add(createSeparator(true));
		}


		// 
		// add items, one for each icon, stretching separator and fixed separator
		// 

		List selection = new ArrayList();
		{
			// Buttons not in allowed, or without a tooltip, are dropped from the current selection
			// just as from the pool.
			toolbar.accept(new ToolbarItemCollector(this, selection, allowed));
		}

		listEditor.populate(selection, pool);


		// 
		// set other widget values
		// 

		textBelowIconCheck.setSelected(toolbar.isTextBelowIcon());
	}


	/**
	 * Applies all dialog changes to the given toolbar.
	 */
	public void applyTo(ToolbarStructure toolbar)
	{
		if (toolbar == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// The toolbar is rebuilt from scratch, so the list editor's order becomes the toolbar
		// order.
		toolbar.clear();

		for (Iterator it = listEditor.getItems().iterator(); it.hasNext(); )
		{
			ToolbarEntry entry = (ToolbarEntry)it.next();

			if (entry.isSeparator() == true)
				toolbar.addSeparator(entry.stretching);
			else
				toolbar.addButton(entry.action);
		}


		toolbar.setTextBelowIcon(textBelowIconCheck.isSelected());
	}


	final void collect(ActionId action, Set allowed, List result)
	{
		if (action == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (result == null)
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

		// A null allowed set means no filtering: every action passes.
		if (allowed != null && allowed.contains(action) == false)
			return;

		addItem(action, result);
	}


	SelectionFilter createAddAction(String label, boolean stretching)
	{
		TableSelectionModel model = listEditor.getSelectionModel();
		SelectionController controller = listEditor.getSelectionController();

		SelectionFilter action = new ToolbarItemAdder(this, model, stretching, controller);
		{
			action.setLabel(label);

			model.addFilter(action);
		}
		// Always false here; kept to match the non-null return contract.
		if(action==null)throw new IllegalStateException("@NotNull method must not return null");
		return action;
	}


	ToolbarEntry createSeparator(boolean stretching)
	{
		// Separators carry no action, icon or text; only the tooltip says which kind it is.
		ToolbarEntry entry = new ToolbarEntry(null, null, null, stretching?"A separator with variable width.":"A separator with fixed width.", stretching);
		if(entry==null)throw new IllegalStateException("@NotNull method must not return null");
		return entry;
	}


	private void addItem(ActionId action, List appendTo)
	{
		String label = context.getTooltip(action);

		// Actions without a tooltip are silently left out of both lists.
		if (label == null)
			return;

		Image icon = context.getIcon(action);
		String desc = Guard.requireNonNull(context.getDescription(action));

		appendTo.add(new ToolbarEntry(action, icon, label, desc, false));
	}
}
