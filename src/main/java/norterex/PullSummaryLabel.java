package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * A collapsible section that keeps the pull dialog's summary text in step with its expanded state.
 */
class PullSummaryLabel extends CollapsibleTreeSection {

	final PullDialog owner;


	PullSummaryLabel(PullDialog owner, String text, Composite composite) {
		super(text, composite);
		this.owner = owner;
	}

	@Override
	protected void setExpandedState(boolean expanded) {
		super.setExpandedState(expanded);
		// Refreshes the text after the state changes, so summaryText sees the new state.
		this.owner.updateSummary(expanded);
	}
}
