package norterex;

class RightViewSupplier implements LineSequenceSupplier {

	final DiffView view;

	RightViewSupplier(DiffView view) {
		this.view = view;
	}

	@Override
	public LineSequence getSequence() {
		// Must be called on the UI thread because it reads the widget.
		Fonts.checkUiThread();
		return LineSequence.of(this.view.rightView);
	}
}
