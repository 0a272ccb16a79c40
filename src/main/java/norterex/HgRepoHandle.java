package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * An opened Mercurial working copy whose history is rewritten with the installed hg client: the
 * patch queue commands come from the mq extension, stripping from the strip extension.
 */
final class HgRepoHandle implements RepoHandle {
  private static final LogSink LOG = LogManager.getLogSink("norterex.hg");

  private final File root;
  private final RepoProvider provider;
  private final GitDetector detector;

  HgRepoHandle(@NotNull File root, @NotNull RepoProvider provider) {
    this.root = root;
    this.provider = provider;
    // The detector is opened here and released only by close(), so a handle that is never closed
    // keeps it open.
    this.detector = new GitDetector(root);
    this.detector.open();
  }

  @NotNull
  public GitDetector getDetector() {
    return detector;
  }

  @NotNull
  public WorkingTree getWorkingTree() {
    return new WorkingTree() {
      public boolean isClean() {
        // Unknown (untracked) files are not asked for, so they do not make the working copy dirty.
        // Each call starts an hg process.
        return hg("status", "--modified", "--added", "--removed", "--deleted").trim().length() == 0;
      }
    };
  }

  @NotNull
  public HistoryWalker getHistory() {
    return new HistoryWalker(detector);
  }

  @NotNull
  public PatchQueue getPatchQueue() {
    return new PatchQueue() {
      public void importRevision(@NotNull Integer revision, @NotNull String patchName, @NotNull Monitor monitor) {
        mq("qimport", "--rev", String.valueOf(revision), "--name", patchName);
      }

      public void pop(@NotNull Monitor monitor) {
        // Always pops every applied patch, not only the top one.
        mq("qpop", "--all");
      }

      public void createQueue(@NotNull String queueName, @NotNull Monitor monitor) {
        mq("qqueue", "--create", queueName);
      }

      public void activate(@NotNull String queueName, @NotNull Monitor monitor) {
        mq("qqueue", queueName);
      }

      public void delete(@NotNull String queueName, @NotNull Monitor monitor) {
        mq("qqueue", "--delete", queueName);
      }

      public void replay(@Nullable String patchName, boolean exact, @NotNull Monitor monitor) {
        mq(push(patchName, exact));
      }

      public void replay(@Nullable String patchName, @NotNull String message, @NotNull Monitor monitor) {
        // Onto the working copy: the patch is folded into the pick that is pending (a join).
        mq("qfold", "--message", message, patchName);
      }

      public void replay(boolean finish, boolean keepMessage, @Nullable String message, @NotNull Monitor monitor) {
        // The applied patch is a changeset already; refreshing records the working copy's changes
        // into it, and flush turns it into a regular changeset.
        if (message != null) {
          mq("qrefresh", "--message", message);
        } else {
          mq("qrefresh");
        }
      }

      public void flush(@NotNull Monitor monitor) {
        // qfinish runs only when qapplied lists at least one patch; an empty queue leaves the
        // history as it is.
        if (mq("qapplied").trim().length() > 0) {
          mq("qfinish", "--applied");
        }
      }
    };
  }

  @NotNull
  public BackupRecorder getBackupRecorder() {
    return new BackupRecorder() {
      public void record(@NotNull CommitId revision, @NotNull Monitor monitor) {
        // Strips the revision and its descendants. hg saves what it strips as a bundle, which is
        // the kind of file restore unbundles. Both extensions are enabled for this call only.
        hg("--config", "extensions.mq=", "--config", "extensions.strip=", "strip", "--rev", revision.getId());
      }
    };
  }

  @NotNull
  public BackupRestorer getBackupRestorer() {
    return new BackupRestorer() {
      public void restore(@NotNull File backup, @NotNull Monitor monitor) {
        // The path is absolute so that it does not depend on the directory hg runs in.
        hg("unbundle", backup.getAbsolutePath());
      }
    };
  }

  @NotNull
  public RevisionAliases getRevisionAliases() {
    return new RevisionAliases() {
      public void update(@NotNull CleanMode mode, @NotNull RevisionAlias revision, @NotNull Monitor monitor,
                         @NotNull ProgressReporter reporter, @NotNull Cancellable cancellable) {
        // --clean discards uncommitted changes in the working copy before it moves to the
        // revision.
        hg("update", "--clean", "--rev", revision.getId());
      }
    };
  }

  /**
   * Clearing drops the local tags whose changesets are no longer in the repository, as after a
   * strip; the others stay.
   */
  @NotNull
  public Tags getTags() {
    return new Tags() {
      public void clear(@NotNull Monitor monitor, @NotNull Cancellable cancellable) {
        final File localTags = new File(GitDetector.find(root), "localtags");
        if (!localTags.isFile()) {
          return;
        }
        try {
          final List<String> kept = new ArrayList<String>();
          final BufferedReader reader = new BufferedReader(new FileReader(localTags));
          try {
            // Each line is a revision, a space, then the name. A line is kept only if it has a
            // revision before its first space and hg log resolves that revision. Lines with no
            // space, or that start with one, are dropped. Each line costs one hg process.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
              final int space = line.indexOf(' ');
              if (space > 0 && HgProcess.succeeds(root, "log", "--rev", line.substring(0, space), "--template", "")) {
                kept.add(line);
              }
            }
          } finally {
            reader.close();
          }
          // Opening the FileWriter truncates the file, so every line is read and the reader closed
          // before it opens.
          final Writer writer = new FileWriter(localTags);
          try {
            for (String line : kept) {
              // Lines are always ended with "\n", whatever the platform.
              writer.write(line + "\n");
            }
          } finally {
            writer.close();
          }
        } catch (IOException e) {
          throw new OperationException("Cannot update the local tags of '" + root + "'.", e);
        }
      }
    };
  }

  @NotNull
  public Branches getBranches() {
    return new Branches() {
      public void moveBranch(@NotNull BranchRef branch, @NotNull CommitId target, @NotNull Monitor monitor,
                             @NotNull Cancellable cancellable) {
        // --force lets an existing bookmark be moved. The branch is carried as a bookmark here,
        // not as a named branch.
        hg("bookmark", "--force", "--rev", target.getId(), branch.getLabel(false));
      }
    };
  }

  public void close() {
    detector.close();
  }

  /**
   * Runs the operation on a thread of its own with this handle's provider as its session; a
   * failure is shown in the application's window instead of the completion.
   */
  public void execute(@NotNull final Operation operation, @NotNull final Completion completion) {
    // Captured on the calling thread before the worker starts; both the completion and the error
    // report use it.
    final Context context = ConflictTracker.instance.getParentProvider();
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          operation.execute(provider, new Target(Options.get(null), new OutputLog(), VfsPath.ROOT), new WatchedRefresh(),
                            ProgressReporter.NULL, Cancellable.NONE);
          // The completion is posted through Fonts.invokeLater rather than run on the worker
          // thread.
          Fonts.invokeLater(new Runnable() {
            public void run() {
              completion.onComplete(context);
            }
          });
        } catch (final OperationException e) {
          LOG.error(e.getMessage(), e);
          Fonts.invokeLater(new Runnable() {
            public void run() {
              ConflictChecker.showError("Mercurial", e.getMessage(), e.getDetail(), false, context);
            }
          });
        }
      }
    }, "hg " + operation);
    // A daemon thread does not keep the JVM alive, so an operation still running when the
    // application exits is cut off.
    thread.setDaemon(true);
    thread.start();
  }

  private String mq(String... args) {
    // Prepends the option that enables mq for this call only, so the user's hgrc need not enable
    // it. For example, mq("qpop", "--all") runs hg --config extensions.mq= qpop --all.
    final String[] command = new String[args.length + 2];
    command[0] = "--config";
    command[1] = "extensions.mq=";
    System.arraycopy(args, 0, command, 2, args.length);
    return hg(command);
  }

  /**
   * For example, push("p2", true) gives qpush --move p2, and push(null, false) gives a bare qpush,
   * which applies just the next patch in the series.
   */
  private static String[] push(@Nullable String patchName, boolean exact) {
    final List<String> command = new ArrayList<String>();
    command.add("qpush");
    // An exact push applies the named patch alone, moved ahead of the others in the series; else
    // the patches up to the named one are applied in their order.
    if (exact) {
      command.add("--move");
    }
    if (patchName != null) {
      command.add(patchName);
    }
    return command.toArray(new String[command.size()]);
  }

  private String hg(String... args) {
    // The window whose work ran hg shows the command in its Output panel.
    final String command = "hg " + String.join(" ", args);
    try {
      final String output = HgProcess.run(root, args);
      OutputPanel.command(command, output, "");
      return output;
    } catch (HgRuntimeException e) {
      OutputPanel.command(command, "", e.getMessage());
      // The failure is shown in the Output panel first, then rethrown as OperationException, the
      // one type that callers and execute handle.
      throw new OperationException(e.getMessage(), e);
    }
  }

  /**
   * Sends what the operation prints to the log.
   */
  private static final class OutputLog implements MessageListener {
    public void onMessage(@NotNull String message) {
      LOG.info(message);
    }

    public void onError(@NotNull String message) {
      LOG.warn(message);
    }

    public void onFinished() {
    }
  }

  /**
   * The Mercurial views follow the files of the repository through their watchers, so what an
   * operation reports as changed is read again without being told.
   */
  private static final class WatchedRefresh implements OperationRefresher {
    public void refresh(@NotNull ProjectLocation location, @NotNull Depth depth, boolean async) {
    }

    public void refresh(@NotNull ProjectLocation location, @NotNull PathScope scope, boolean async) {
    }

    public void refresh(@NotNull ProjectLocation location, @NotNull RefreshType type, boolean async) {
    }

    public void report(@NotNull ProjectLocation location, @NotNull TaskState state, boolean async) {
    }

    public void complete(@NotNull ProjectLocation location, @NotNull PushStatus status, boolean async) {
    }

    public void updateTracking(@NotNull ProjectLocation location, @NotNull TrackingMode mode, boolean async) {
    }

    public void notifyChanged(@NotNull ProjectLocation location, @NotNull RefreshCause cause, boolean async) {
    }

    public void setResult(@NotNull ProjectLocation location, @NotNull StepResult result, boolean async) {
    }
  }
}
