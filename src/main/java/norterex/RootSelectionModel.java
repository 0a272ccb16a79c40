package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RootSelectionModel implements RefModel {
  private static final LogSink LOG = LogManager.getLogSink("norterex.hg.log.root");
  private final StoredValue settings;
  private final RootStore rootCache;
  private final LogSource repositoryInfo;
  private final TagListView historyCache;
  final ListenerList listeners = new ListenerList();

  public RootSelectionModel(TagListView historyCache, LogSource logCache,
                            RootStore rootSelectionProvider, StoredValue settings) {
    this.historyCache = historyCache;
    this.repositoryInfo = logCache;
    this.rootCache = rootSelectionProvider;
    this.settings = settings;
  }

  /**
   * Throws instead of returning null when the root store has no root.
   */
  @NotNull
  public RootSet getRoot() {
    RootSet result = rootCache.getRoot();
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public boolean selectRoot(RootSet root) {
    if (root == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // Anchors missing from the resolved root map are dropped below, and an empty set becomes
    // RootSet.NONE.
    RootMap repositoryInfo = rootCache.resolve(this.repositoryInfo.getRootInfo());

    // Sanitize root
    Set nonObsolete = repositoryInfo.getRoots().keySet();

    if (!nonObsolete.containsAll(root.getAnchors())) {
      Set obsolete = new HashSet(root.getAnchors());
      obsolete.removeAll(nonObsolete);
      LOG.warn("Obsolete roots: " + obsolete + " as part of " +
        root.getAnchors() + " won\'t be set.");

      Set remainingAnchors = new HashSet(root.getAnchors());
      remainingAnchors.retainAll(nonObsolete);
      if (remainingAnchors.size() > 0) {
        root = RootSet.ofAnchors(remainingAnchors);
      } else {
        root = RootSet.NONE;
      }
    }

    // After sanitizing, every anchor must be known to the root map.
    Guard.check(nonObsolete.containsAll(root.getAnchors()));
    List selection = repositoryInfo.select(root);
    rootCache.setRoot(root);
    historyCache.showHistory(selection);
    // Listeners are notified only after the root is stored and the history shown.
    listeners.fire(this);
    return true;
  }

  public void refresh() {
    RootSet root = rootCache.getRoot();
    // Saves the current root serialized, with the serialized empty root passed as the second
    // value.
    settings.set(RootSet.serialize(root), RootSet.serialize(RootSet.NONE));
  }

  public void addListener(ValueListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.listeners.addListener(listener);
    }
  }

  public void reload() {
    // Re-applying the stored root also drops anchors that are no longer present.
    this.selectRoot(rootCache.getRoot());
  }

  public LogSource getRepositoryInfo() {
    LogSource result = this.repositoryInfo;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return result;
    }
  }

  /**
   * Prefers the selected root and falls back to the default root; returns null with no root info.
   */
  public CommitRef getCurrentRoot() {
    RootInfo assignment = this.repositoryInfo.getRootInfo();
    if (assignment == null) {
      return null;
    } else {
      CommitRef result = assignment.getSelectedRoot();
      if (result != null) {
        return result;
      } else {
        return assignment.getDefaultRoot();
      }
    }
  }

  public ValueListener createListener() {
    return new RootChangeListener(this);
  }

  public void setRootSelection(CommitLog model) {
    rootCache.update(model);
  }
}
