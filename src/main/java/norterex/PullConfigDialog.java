package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PullConfigDialog extends MessagePage {
	
	/**
	 * Returns true when pull behaviour is already configured or has just been set. Returns false
	 * if the dialog is cancelled or saving fails; the failure is reported first.
	 */
	public static boolean configurePullIfNeeded(RepositoryGitConfig branchContext, GitRepositorySnapshot repository, Context context) {
    if (branchContext == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (repository == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (context == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      try {
        boolean supported = branchContext.upgradePullMode();
        // A repository that requires rebase gets REBASE forced and saved without asking. This
        // check runs before the isConfigured shortcut, so it also overrides an existing
        // configuration.
        if (repository.requiresRebase() && branchContext.resolveMergeType(null, null) != MergeMode.REBASE) {
          branchContext.setFetchMergeType(MergeMode.REBASE);
          branchContext.save(false);
          return true;
        }

        if (supported) {
          return true;
        }

        PullConfigDialog dialog = new PullConfigDialog(context);
        if (!dialog.openConfirm()) {
          return false;
        }
        
        // The mode is always stored as the general setting. It is also stored for the current
        // branch only when getCurrentBranch returns non-null.
        MergeMode mode = dialog.rebaseSelected ? MergeMode.REBASE : MergeMode.MERGE_COMMIT;
        branchContext.setFetchMergeType(mode);
        NodeCacheView branchName = repository.getCurrentBranch();
        if (branchName != null) {
          branchContext.setRebaseMode(branchName, mode);
        }

				// saveAsDefault runs before save(false), so the default is written even though the
				// repository save comes last.
				if (dialog.rememberAsDefault) {
					branchContext.saveGlobalRebase();
        }

        branchContext.save(false);
        return true;
      } catch (OperationException exception) {
        FailureReporter.report(exception, false, context);
        return false;
      }
    }
  }

	private PullConfigDialog(Context context) {
			super(SWT.SHEET | SWT.DIALOG_TRIM, 
							"Configure how to pull", 
							"Specify whether to merge or rebase on Pull for the current repository.", 
							null, 
							context);

    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
			this.setTitle("Configure Pull");
			this.getPrimaryAction().setText("Configure");
    }
  }

	private RadioButtonField rebaseOption;
	private Button rememberButton;
	private MnemonicAssigner dialogContext;
	private boolean rebaseSelected;
	private boolean rememberAsDefault;


	@Override
	protected Control createDialogArea(Composite composite) {
		if (composite == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		Composite inner = WidgetFactory.createComposite(composite);
		
		RadioGroup modeGroup = new RadioGroup();
		rebaseOption = new RadioButtonField("Rebase", modeGroup, 
			inner);
		RadioButtonField mergeOption = new RadioButtonField("Merge", 
			modeGroup, inner);
		
		// dialogContext is non-null only inside layoutPage, around super.layoutPage. This method
		// and addButtons must therefore run within that window.
		rebaseOption.applyTo(dialogContext);
		mergeOption.applyTo(dialogContext);
		// Rebase starts preselected.
		rebaseOption.commit();
		
		GridHelper helper = new GridHelper(inner);
		
		helper.leftColumnAlt();
		helper.stretchColumnAlt();
		helper.leftColumn();
		helper.leftSpacingColumn();
		helper.leftColumn();
		helper.leftSpacingColumnAlt();
		helper.leftColumn();
		helper.leftSpacingColumn();
		helper.leftColumn();
		helper.leftSpacingColumnAlt();
		helper.leftColumn();
		helper.leftSpacingColumn();
		helper.leftColumn();

		// Row indices count the gap rows too: 0 and 2 hold the rebase option and its text, 4 and 6
		// hold the merge option and its text.
		helper.placeControl(rebaseOption.getControl(), 
			0, 0, 1, 2, true, true, true, false);
		helper.placeControl(Labels.createWrappedLabel("Rebasing gives a clean linear history and is recommended in general.", 
			Fonts.getInstance().getSmallFont(), 
			400, 
			inner), 
			2, 1);

		helper.placeControl(mergeOption.getControl(), 
			4, 0, 1, 2, true, true, true, false);
		helper.placeControl(Labels.createWrappedLabel("Merging produces additional 'merge'-commits and is not recommended. It might however be a convention of your repository (ask the maintainer to find out).", 
			Fonts.getInstance().getSmallFont(), 
			400, 
			inner), 
			6, 1);
		
		if (inner == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return inner;
	}

	@Override
	protected void layoutPage(Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		dialogContext = MnemonicAssigner.create();
		super.layoutPage(shell);
		dialogContext.apply();
		dialogContext = null;
	}

	@Override
	protected void addButtons(ButtonPanel buttonPanel) {
		if (buttonPanel == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		rememberButton = buttonPanel.addButton("Remember as default for other repositories");
		dialogContext.addButton(rememberButton);
		super.addButtons(buttonPanel);
	}

	@Override
	protected boolean canProceed() {
		// Widget state is copied into fields here so that configurePullIfNeeded can read it after
		// open returns.
		rebaseSelected = rebaseOption.isSelected();
		rememberAsDefault = rememberButton.getSelection();
		return true;
	}




}
