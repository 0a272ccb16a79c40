package norterex;

class LeftViewSupplier implements LineSequenceSupplier {

	final DiffView view;

	LeftViewSupplier(DiffView view) {
		this.view = view;
	}

	@Override
	public LineSequence getSequence() {
		// Must be called on the UI thread because it reads the widget.
		Fonts.checkUiThread();
		return LineSequence.of(this.view.leftView);
	}
}
