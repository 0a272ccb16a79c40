package norterex;

import java.util.HashSet;
import java.util.Set;

/** Empty implementation */
final class DefaultChangeSource implements EditorFactory {
  /**
   * Every call returns a fresh BranchRevisionEditor and an empty mutable set, so callers may modify results
   * without affecting later calls.
   */
  public BranchRevisionEditor createEditor(SvnBranchBinding binding, long revision) {
    return new BranchRevisionEditor();
  }

  public Set getAffectedPaths(SvnBranchBinding binding, long revision) {
    return new HashSet();
  }

  public NodeEditor getNodeEditor(SvnBranchBinding binding) {
    NodeEditor editor = NodeEditor.NONE;
    if (editor == null) throw new IllegalStateException("@NotNull method must not return null");
    return editor;
  }

  public void begin() {
  }

  public void end() {
  }
}
