package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;

/**
 * Ignores every candidate it is given and always picks the one fixed commit, which ChangeSetEditor
 * uses to chain the entries' commits in order.
 */
class ObjectIdSelector implements ListMerger {
  final ObjectId objectId;
  final ChangeSetEditor owner;

  ObjectIdSelector(ChangeSetEditor owner, ObjectId objectId) {
    this.owner = owner;
    this.objectId = objectId;
  }

  @Override
  public List merge(ObjectKey previous, ObjectKey data, List subresults) {
    return Collections.singletonList(ObjectKey.fromNullable(objectId));
  }
}
