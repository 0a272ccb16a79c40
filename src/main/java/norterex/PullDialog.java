package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class PullDialog extends MessagePage implements ControlChangeListener {
		/**
		 * The defaults are read from system properties once, when the class loads.
		 */
		private static final boolean DEFAULT_TO_FETCH_ONLY = SystemProperties.getBooleanProperty("pull.defaultToFetchOnly", false);
    private static final boolean DEFAULT_TO_REBASE = SystemProperties.getBooleanProperty("pull.defaultToRebase", false);
    private static final boolean DEFAULT_TO_REMEMBER = SystemProperties.getBooleanProperty("pull.defaultToRememberDefault", false);
		
		private final GitRepositorySnapshot branch;
		private final List remotes;
		private final NodeCacheView trackingBranch;
		private final RepositoryGitConfig repository;
		private TreeModel remoteSelector;
		private CollapsibleTreeSection summary;
		private RadioButtonField fetchOnlyOption;
		private RadioButtonField rebaseOption;
		private RadioButtonField mergeOption;
		private CheckBoxField rememberCheckbox;
		private Label warningLabel;
		private PullOptions result;

		public static PullOptions selectRemotesPull(Map remoteMap, Messages messages, Context context) {
			if (remoteMap == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			} else if (messages == null) {
				throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
			} else if (context == null) {
				throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
			} else {
				// This path is only for several repositories, each of which must have exactly one
				// remote.
				Guard.require(remoteMap.size() > 1);
				int choice = ConflictChecker.choose(PullTexts.getTitle(), 
					"Should fetched changes from the origin remote repository be merged or rebased?", 
					PullDialog.buildTooltip(messages), 
					"Pull", 
					"Fetch", 
					false, 
					context);
				// askChoice returning -1 cancels. Only 8 selects Pull; any other value means fetch
				// only. The mode stays null.
				if (choice == -1) {
					return null;
				} else {
					Map remoteMap_ = new HashMap<>();
					for (GitRepositorySnapshot branch : (Set<GitRepositorySnapshot>) remoteMap.keySet()) {
						List remoteList = (List)remoteMap.get(branch);
						Guard.require(remoteList.size() == 1);
						remoteMap_.put(branch, remoteList.get(0));
					}
					return new PullOptions(remoteMap_, choice == 8, null, false);
				}
			}
		}

		public static PullOptions selectPull(GitRepositorySnapshot branch, List remotes, NodeCacheView trackingBranch, RepositoryGitConfig repository, Messages messages, Context context) {
			if (branch == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			} else if (remotes == null) {
				throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
			} else if (repository == null) {
				throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
			} else if (messages == null) {
				throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
			} else {
				// If any remote is SVN, simple confirmations replace the dialog and the first SVN
				// remote is used. Prune is passed as Boolean.TRUE, and remember is never set.
				RemoteRepository trackingRemote = PullDialog.findTrackingRemote(remotes);
				if (trackingRemote != null) {
					boolean rebase;
					// Pull is offered only when the current branch tracks a branch of that remote;
					// otherwise fetching is the only choice.
					if (PullDialog.tracksRemote(branch, trackingRemote)) {
						int choice = ConflictChecker.choose(
							PullTexts.getTitle(), 
							"Should fetched changes from the SVN repository '" + trackingRemote.getName() + "' be rebased?", 
							"You may fetch remote changes now and later rebase (integrate) them offline.", 
							"Pull", 
							"Fetch", 
							false, 
							context);
						if (choice == -1) {
							return null;
						}
						rebase = choice == 8;
					} else {
						if (!ConflictChecker.confirm(
							PullTexts.getTitle(), 
							"Do you want to fetch changes from the SVN repository '" + trackingRemote.getName() + "'?", 
							"The current branch does not track a branch of the selected remote, so you can only fetch changes for other branches.", "Fetch", 
							false, 
							context)) {
							return null;
						}
						rebase = false;
					}

					Map remotesToPull = Collections.singletonMap(branch, trackingRemote);
					return new PullOptions(remotesToPull, rebase, Boolean.TRUE, false);
				} else {
					PullDialog dialog = 
						new PullDialog(branch, 
							remotes, 
							trackingBranch, 
							repository, 
							messages, 
							context);
					return dialog.openConfirm() ? dialog.result : null;
				}
			}
		}

		private PullDialog(GitRepositorySnapshot branch, List remotes, NodeCacheView trackingBranch, RepositoryGitConfig repository, Messages messages, Context context) {
			super(SWT.SHEET | SWT.DIALOG_TRIM, 
				"Pull commits from a remote repository", 
				PullDialog.buildHeaderText(messages, remotes.size()), 
				DirectoryIcons.getPullIcon(), 
			context);
		
			if (branch == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			} else if (remotes == null) {
				throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
			} else if (repository == null) {
				throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
			} else if (messages == null) {
				throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
			} else if (context == null) {
				throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
			} else {
				// At least one remote is required. getSelectedRemote relies on it when no selector
				// is created.
				Guard.require(remotes.size() > 0);
				this.branch = branch;
				this.remotes = remotes;
				this.trackingBranch = trackingBranch;
				this.repository = repository;
				this.setTitle(PullTexts.getTitle());
			}
		}

		public void onChanged(BaseControl control) {
			if (control == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			}
			// Changing the remote resets every option to its defaults. Any other event must come
			// from one of the three mode options.
			if (this.remoteSelector != null && control == this.remoteSelector.getField()) {
				this.applyDefaults();
			} else {
				Guard.require(control == this.fetchOnlyOption || control == this.rebaseOption || control == this.mergeOption);
				this.updateButtonLabel();
			}
		}

		@Override
		protected Control createDialogArea(Composite composite) {
			if (composite == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			} else {
				Composite inner = WidgetFactory.createComposite(composite);
				LabeledControl remoteField;
				if (this.remotes.size() > 1) {
					this.remoteSelector = RemoteSelectorFactory.create(PullTexts.getRemoteLabel(), inner);
					RemoteSelectorFactory.fill(this.remoteSelector, this.branch, this.remotes);
					this.remoteSelector.addChangeListener(this);
					remoteField = this.remoteSelector.getField();
				} else {
					remoteField = TextFieldItem.createWithValue(PullTexts.getRemoteLabel(), ((RemoteRepository)this.remotes.get(0)).getDisplayText(), inner);
				}

				this.summary = new PullSummaryLabel(this, "Pull will rebase", inner);
				Composite optionsArea = this.createPullOptions(inner);
				this.summary.setContent(optionsArea);
				this.updateSummary(false);
				MnemonicAssigner assigner = MnemonicAssigner.create();
				if (this.remoteSelector != null) {
					this.remoteSelector.applyTo(assigner);
				}

				this.fetchOnlyOption.applyTo(assigner);
				this.rebaseOption.applyTo(assigner);
				this.mergeOption.applyTo(assigner);
				if (this.rememberCheckbox != null) {
					this.rememberCheckbox.applyTo(assigner);
				}

				assigner.apply();
				GridHelper grid = new GridHelper(inner, true);
				grid.leftColumnAlt();
				grid.leftSpacingWide();
				grid.stretchColumnAlt();
				grid.leftColumn();
				grid.leftSpacingColumnAlt();
				grid.leftColumn();
				grid.leftSpacingColumn();
				grid.stretchColumn();
				grid.placeWrapper(remoteField, 0, 0);
				grid.placeControl(this.summary.getControl(), 2, 0, 1, 3);
				grid.placeControl(optionsArea, 4, 0, 1, 3);
				if (inner == null) {
					throw new IllegalStateException("@NotNull method must not return null");
				}
				return inner;
			}
		}

		@Override
		protected void addButtons(ButtonPanel buttonPanel) {
			if (buttonPanel == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			}
			Button okButton = buttonPanel.addButton(this.getPrimaryAction(), ButtonKind.PRIMARY);
			buttonPanel.addButton(this.getSecondaryAction(), ButtonKind.SECONDARY);
			this.warningLabel = buttonPanel.addLabel(DialogIcons.getInfoSmallIcon());
			this.warningLabel.setToolTipText("The current branch does not track a branch of the selected remote, so you can only fetch changes for other branches.");
			this.setDefaultButton(okButton);
		}

		@Override
		protected void layoutPage(Shell shell) {
			if (shell == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			}
			super.layoutPage(shell);
			this.applyDefaults();
			// Runs after applyDefaults, so for fetch-only defaults updateButtonLabel has already
			// cleared the checkbox. This may select it again while it is disabled.
			if (this.rememberCheckbox != null && DEFAULT_TO_REMEMBER) {
				this.rememberCheckbox.setSelected(true);
			}
		}

		@Override
		protected void setInitialFocus() {
			Control focusControl = null;
			if (this.remoteSelector != null) {
				focusControl = this.remoteSelector.getFocusControl();
			}

			if (focusControl == null) {
				focusControl = getDefaultButton();
			}

			if (focusControl != null) {
				focusControl.setFocus();
			}
		}

		@Override
		protected boolean canProceed() {
			// A rebase value of false covers both merge and fetch only. remember is true only when
			// pulling and the checkbox exists.
			Map remote = Collections.singletonMap(this.branch, this.getSelectedRemote());
			boolean pull = !this.fetchOnlyOption.isSelected();
			Boolean rebase = this.rebaseOption.isSelected();
			boolean remember = pull && this.rememberCheckbox != null && this.rememberCheckbox.isSelected();
			this.result = new PullOptions(remote, pull, rebase, remember);
			return true;
		}

		private Composite createPullOptions(Composite composite) {
			Composite inner = WidgetFactory.createComposite(composite);
			RadioGroup modeGroup = new RadioGroup();
			this.fetchOnlyOption = new RadioButtonField(PullTexts.getFetchOnlyLabel(), modeGroup, inner);
			this.rebaseOption = new RadioButtonField(PullTexts.getRebaseLabel(), modeGroup, inner);
			this.mergeOption = new RadioButtonField(PullTexts.getMergeLabel(), modeGroup, inner);
			this.fetchOnlyOption.addChangeListener(this);
			this.rebaseOption.addChangeListener(this);
			this.mergeOption.addChangeListener(this);
			
			// The remember checkbox exists only when a tracking branch is known; every later use
			// checks it for null.
			this.rememberCheckbox = this.trackingBranch != null ? new CheckBoxField("Remember for current branch '" + this.trackingBranch.getShortName() + "'", inner) : null;
			GridHelper grid = new GridHelper(inner);
			grid.leftColumnAlt();
			grid.stretchColumnAlt();
			grid.placeControl(mergeOption.getControl(), grid.leftColumn(), 1, true, true, true, false);
			grid.leftSpacingColumn();
			grid.placeControl(this.rebaseOption.getControl(), grid.leftColumn(), 1, true, true, true, false);
			grid.leftSpacingColumn();
			grid.placeControl(this.fetchOnlyOption.getControl(), grid.leftColumn(), 1, true, true, true, false);
			if (this.rememberCheckbox != null) {
				grid.leftSpacingColumnAlt();
				grid.placeControl(this.rememberCheckbox.getControl(), grid.leftColumn(), 1, true, true, true, false);
			}

			return inner;
		}

		/**
		 * Picks the default mode in this order: fetch only if the property says so, then rebase if
		 * either the property or the repository's merge mode asks for it, and merge otherwise.
		 */
		private void applyDefaults() {
			RemoteRepository remote = this.getSelectedRemote();
			if (PullDialog.tracksRemote(this.branch, remote)) {
				this.warningLabel.setVisible(false);
				RadioButtonField.setAll(true, fetchOnlyOption, rebaseOption, mergeOption);
				if (DEFAULT_TO_FETCH_ONLY) {
					fetchOnlyOption.commit();
				} else if (!DEFAULT_TO_REBASE && !PullDialog.isDefaultRebase(this.repository, this.branch)) {
					mergeOption.commit();		
				} else {
					rebaseOption.commit();
				}
			} else {
				this.warningLabel.setVisible(true);
				this.fetchOnlyOption.commit();
				RadioButtonField.setAll(false, fetchOnlyOption, rebaseOption, mergeOption);
			}
			this.updateButtonLabel();
			this.updateSummary(this.summary.isExpanded());
		}

		private void updateButtonLabel() {
			boolean fetchOnly = this.fetchOnlyOption.isSelected();
			// Fetch only cannot be remembered, so the checkbox is cleared and disabled while fetch
			// only is chosen.
			if (this.rememberCheckbox != null) {
				if (fetchOnly) {
					this.rememberCheckbox.setEnabled(false);
					this.rememberCheckbox.setSelected(false);
				} else {
					this.rememberCheckbox.setEnabled(true);
				}
			}

			this.getPrimaryAction().setText(fetchOnly ? "Fetch" : "Pull");
		}

		void updateSummary(boolean expanded) {
			this.summary.setText(this.summaryText(expanded));
		}

		private String summaryText(boolean expanded) {
			StringBuilder builder = new StringBuilder();
			// Collapsed, the text continues the section title with the chosen action. Expanded,
			// the options themselves are visible, so only a lead-in is shown.
			if (!expanded) {
				builder.append("and ");
				if (this.rebaseOption.isSelected()) {
					builder.append("rebase local changes");
				} else if (this.mergeOption.isSelected()) {
					builder.append("merge with local changes");
				} else {
					builder.append("do nothing more");
				}
			} else {
				builder.append("After fetching changes");
			}

			return builder.toString();
		}

		private RemoteRepository getSelectedRemote() {
			if (this.remoteSelector == null) {
				// Without a selector there must be exactly one remote.
				Guard.require(this.remotes.size() == 1);
				return (RemoteRepository)this.remotes.get(0);
			} else {
				return (RemoteRepository)this.remoteSelector.getSelection();
			}
		}

		private static String buildHeaderText(Messages messages, int remoteCount) {
			StringBuilder builder = new StringBuilder();
			if (remoteCount > 1) {
				builder.append("Select the remote repository from which to pull. ");
			}
			builder.append("To change the pull behavior, expand the options pane below."); 
			return builder.toString();
		}

		private static RemoteRepository findTrackingRemote(List remotes) {
			for (RemoteRepository remote : (List<RemoteRepository>) remotes) {
				// Returns the first remote whose info is SVN; each remote must have remote info.
				if (Guard.requireNonNull(remote.getRemoteInfo()).isSvn()) {
					return remote;
				}
			}

			return null;
		}

		private static boolean isDefaultRebase(RepositoryGitConfig repository, GitRepositorySnapshot branch) {
			if (branch == null) {
				throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
			} else {
				return repository.resolveMergeType(branch.getCurrentBranch(), branch.getTrackedBranch()) == MergeMode.REBASE;
			}
		}

		private static boolean tracksRemote(GitRepositorySnapshot branch, RemoteRepository remote) {
			if (branch == null) {
				throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
			} else if (remote == null) {
				throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
			} else {
				// A branch without a tracked branch never counts as tracking, even if
				// contains(null) were true.
				NodeCacheView branchName = branch.getTrackedBranch();
				boolean remoteHasName = remote.getBranches().contains(branchName);
				return branchName != null && remoteHasName;
			}
		}

		private static String buildTooltip(Messages messages) {
			return "To change the Pull behavior, use " + messages.getLabel(Strings.PREFERENCES) + ".";
		}
	}
