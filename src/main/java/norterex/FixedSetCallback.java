package norterex;

import java.util.Set;

/**
 * Editor factory that makes no edits and reports the same fixed path set for any binding and
 * revision.
 */
class FixedSetCallback extends AbstractEditorFactory
{
  final Set paths;

  final SvnCommitOperation owner;

  FixedSetCallback(SvnCommitOperation owner, Set paths)
  {
    this.owner = owner; this.paths = paths;
  }

  public BranchRevisionEditor createEditor(SvnBranchBinding binding, long revision)
  {
    return BranchRevisionEditor.NONE;
  }

  public Set getAffectedPaths(SvnBranchBinding binding, long revision)
  {
    return this.paths;
  }

  public void begin()
  {
  }

  public void end()
  {
  }
}
