package norterex;

/**
 * Class IndexEditorTask creates and opens the three-way IndexEditor.
 */
class IndexEditorTask implements TaskResult  {

	final ProjectLocation target;
	final MergeResult index;
	final TextFileCodec ours;
	final TextFileCodec theirs;
	final MergeOptions callback;
	final IndexEditorFactoryImpl factory;


	/**
	 * Creates an IndexEditorTask.
	 *
	 * @param factory the factory that created this task
	 * @param fileState the file to open
	 * @param model the MergeResult to display
	 * @param ours the text settings in effect for our version of the file
	 * @param theirs the text settings in effect for their version of the file
	 * @param callback the merge options
	 */
	IndexEditorTask(IndexEditorFactoryImpl factory, ProjectLocation fileState, MergeResult model,
			TextFileCodec ours, TextFileCodec theirs, MergeOptions callback) {
		this.factory = factory;
		this.target = fileState;
		this.index = model;
		this.ours = ours;
		this.theirs = theirs;
		this.callback = callback;
	}


	/**
	 * Opens the three-way Index Editor window.
	 * @param context the Frame relative to which the editor is opened
	 */
	public void run(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}

		/* open a three-way merge window */
		String title = target.getName() + " - Index Editor";
		// All window dependencies come from the factory that created this task.
		new CompareWindow(factory.shell, title,
				factory.window, factory.session, factory.settings.getRepoRef(),
				factory.filter.getTertiaryProvider(), factory.options.getToolBars(), index, ours, theirs,
				callback, factory.logger, factory.options.getBoundsSettings()).open();
	}
}
