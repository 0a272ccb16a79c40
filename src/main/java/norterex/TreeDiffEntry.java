package norterex;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

public class TreeDiffEntry extends DiffEntry {
  public TreeDiffEntry(String oldPath,
                       TreeSide oldSide, 
                       TreeSide newSide)
  {
    // When both sides are absent no branch matches and the change type keeps the DiffEntry
    // default.
    if(!oldSide.isAbsent() && newSide.isAbsent())
      this.setChangeType(DiffEntry.ChangeType.DELETE);
    else if(oldSide.isAbsent() && !newSide.isAbsent())
      this.setChangeType(DiffEntry.ChangeType.ADD);
    else if(!oldSide.isAbsent() && !newSide.isAbsent())
      this.setChangeType(DiffEntry.ChangeType.MODIFY); 
    
    // An absent side usually has no commit, which setOldCommit/setNewCommit map to the all-zero
    // id.
    this.setOldCommit(oldSide.getCommit());
    this.setNewCommit(newSide.getCommit());
    // Only trees, executable files and regular files are distinguished; any other non-tree kind
    // becomes REGULAR_FILE.
    this.oldMode = oldSide.getKind().isTree() ? FileMode.TREE :
        (oldSide.isExecutable() ? FileMode.EXECUTABLE_FILE :
            FileMode.REGULAR_FILE);

    this.newMode = newSide.getKind().isTree() ? FileMode.TREE :
        (newSide.isExecutable() ? FileMode.EXECUTABLE_FILE :
            FileMode.REGULAR_FILE);


    // Both paths are the same walked path, so RenameDetector sees an add and a delete at separate
    // paths and pairs them itself.
    this.oldPath = oldPath;
    newPath = oldPath;
  }   

  public void setChangeType(ChangeType changeType) {
    this.changeType = changeType;
  }

  public void setOldCommit(ObjectKey commit) {
    this.setOldId(commit == null ? ObjectId.zeroId() : commit.getId());
  }

  public void setNewCommit(ObjectKey commit) {
    this.setNewId(commit == null ? ObjectId.zeroId() : commit.getId());
  }

  private void setNewId(ObjectId id) {
    this.newId = AbbreviatedObjectId.fromObjectId(id);
  }

  private void setOldId(ObjectId id) {
    this.oldId = AbbreviatedObjectId.fromObjectId(id);
  }    
}
