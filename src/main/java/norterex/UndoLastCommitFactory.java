package norterex;

/**
 * Builds the confirmation prompt for undoing HEAD, with a flag saying whether undo is allowed.
 */
public final class UndoLastCommitFactory implements OperationFactory {
	 private static final AppLogger LOG = LogHolder.getLogger();
	 private final CommitOptionsHolder holder;
	 final GitRepositorySnapshot repository;
	 final TaskRunner runner;
	 
	 /**
	  * Returns null when there is no HEAD, otherwise true or false from canUndoCommit; callers
	  * must handle all three.
	  */
	 public static Boolean isUndoable(LogRequest session, Cancellable cancellable) {
	        if (session == null) {
	            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	        } else if (cancellable == null) {
	            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
	        } else {
	            CommitId head = session.getLocalRepository().getHead();
	            return head == null ? null : canUndoCommit(head, session, cancellable);
	        }
	    }
	 
	 public UndoLastCommitFactory(CommitOptionsHolder holder,GitRepositorySnapshot repository,ActionContext actionContext) {
		  this.holder = holder;
	      this.repository = repository;
	      this.runner = actionContext.getRunner();
	  }
	
	public PendingAction create(final SessionSource sessions, final ProgressReporter reporter, final Cancellable cancellable,
			final Context context) {
		if (sessions == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (reporter == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else if (cancellable == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		} else if (context == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		} else {
			LOG.logDebug("Undo last commit " + this.repository.getOwner());
			// The session only lives for building the prompt; it is closed in finally even if
			// building throws.
			LogRequest session = sessions.open(this.repository);
			PendingAction action;
			try {
				action = this.buildUndoAction(session, context, cancellable);
			} finally {
				session.close();
			}

			return action;
		}
	}
	
	private  PendingAction buildUndoAction(LogRequest session, Context context, Cancellable cancellable) {
        if (cancellable == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            LocalGitRepository rep = session.getLocalRepository();
            CommitId head = rep.getHead();
            // No HEAD means nothing to undo; the error is shown and null stops the operation.
            if (head == null) {
                ConflictChecker.showError(UndoTexts.getTitle(), UndoTexts.getMessage(), UndoTexts.getDetail(), false, context);
                return null;
            } else {
                CommitDetails commit = Guard.requireNonNull(rep.getCommit(head));                 
                // The prompt is built even when undo is not allowed, so the message can explain
                // why.
                boolean undoAble = canUndoCommit(head, session, cancellable);
               
                String header = UndoTexts.getHeader(undoAble);
                // The branch HEAD is on; HEAD itself when it is detached.
                NodeCacheView branch = rep.getCurrentBranch();
                String message = UndoTexts.describe(undoAble,commit.getAuthor(),commit.getDate(),commit.getEmail(),(branch != null ? branch : NodeCacheView.HEAD).getName());                
                
                return new UndoLastCommitPrompt(this, header, message, undoAble);
            }
        }
    }
  
	/**
	 * Undo is allowed only on a branch whose ref is known to the ref store and whose tracked
	 * branch, if any, does not hold HEAD yet.
	 */
	private static boolean canUndoCommit(CommitId head, LogRequest session, Cancellable cancellable) {
        if (head == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (session == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (cancellable == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            LocalGitRepository rep = session.getLocalRepository();
            // A detached HEAD has no current branch ref, so undo is refused.
            if (rep.getCurrentBranchRef() == null) {
                return false;
            } else {
                RefLookup localInfo = CommitRefs.create(rep,session.getRefStore()).findRef(rep.getCurrentBranch());
                // The lookup leads to the branch the local one tracks, if any.
                NodeCacheView localNode = localInfo != null ? (NodeCacheView) localInfo.getRef() : null;
                // A branch missing from the ref store also refuses undo instead of failing.
                if(localInfo == null) {
                	return false;
                }else if(localNode == null) {
                	// A branch that tracks none has pushed nothing.
                	return true;
                }else {
                	ConflictCheck check = new ConflictCheck(rep);
                	check.setSource(rep.requireRevision(localNode));
                	check.setTarget(head);
                	// HEAD that the tracked branch already holds has been pushed.
                	boolean canUndo = !check.run(cancellable);
                	return canUndo;
                	
                }            }
        }
    }

   
	@Override
	public PendingAction create(Object sessions, ProgressReporter reporter, Cancellable cancellable, Context context) {
		 return this.create((SessionSource)sessions, reporter, cancellable, context);
	}
}
