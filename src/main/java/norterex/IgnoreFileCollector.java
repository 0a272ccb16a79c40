package norterex;

import java.util.List;

/**
 * Collects parent directories of attribute, ignore and submodule definition files seen while two
 * trees are walked.
 */
class IgnoreFileCollector
  implements TreeWalkListener
{
  final List attributeFiles;
  final List ignoreFiles;
  final List submoduleFiles;
  final SvnCommitOperation owner;

  IgnoreFileCollector(SvnCommitOperation host, List attributes, List ignores, List submodules)
  {
    this.owner = host;
    this.attributeFiles = attributes;
    this.ignoreFiles = ignores;
    this.submoduleFiles = submodules;
  }

  public void onEntry(TreePair treePair)
  {
    TreeSide left = treePair.getSide(0);
    TreeSide right = treePair.getSide(1);
    // The right-side name is used when the entry is missing on the left.
    String name = left.isMissing() ? right.getName() : left.getName();

    if ((".gitattributes".equals(name)) || (".gitsvnattributes".equals(name))) {
      this.attributeFiles.add(PathUtil.getParent(treePair.getPath()));
    }
    else if (".gitignore".equals(name)) {
      this.ignoreFiles.add(PathUtil.getParent(treePair.getPath()));
    }
    else if (".gitsvnextmodules".equals(treePair.getPath())) {
      ObjectKey leftId = left.getId();

      if (leftId != null) {
        SubmoduleList leftModules = new SubmoduleList();
        leftModules.parse(this.owner.repository.readObject(leftId), this.owner.repository.getConfig());

        for (SubmoduleEntry submodule : leftModules) {
          String submodulePath = submodule.getPath();
          this.submoduleFiles.add(PathUtil.getParent(submodulePath));
        }

      }

      ObjectKey rightId = right.getId();
      if (rightId != null) {
        SubmoduleList rightModules = new SubmoduleList();
        rightModules.parse(this.owner.repository.readObject(rightId), this.owner.repository.getConfig());

        for (SubmoduleEntry submodule : rightModules) {
          String submodulePath = submodule.getPath();
          this.submoduleFiles.add(PathUtil.getParent(submodulePath));
        }
      }
    }
  }

  public void onExit(TreePair treePair)
  {
  }
}
