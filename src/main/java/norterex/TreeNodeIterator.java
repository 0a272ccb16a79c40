package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a tree depth first: the start node, then each child followed by its own subtree.
 */
public final class TreeNodeIterator implements Iterator {
  private final Deque pending = new ArrayDeque();

  public TreeNodeIterator(@NotNull TreeNode start) {
    pending.push(start);
  }

  public boolean hasNext() {
    return !pending.isEmpty();
  }

  public Object next() {
    if (pending.isEmpty()) {
      throw new NoSuchElementException();
    }
    // Children are read when their parent is popped, so changes to a subtree made before it is
    // reached are seen.
    TreeNode node = (TreeNode) pending.pop();
    // Children are pushed last to first, so the first child comes out next. Example: a root with
    // children a and b gives root, a, a's subtree, then b.
    for (int i = node.getChildCount() - 1; i >= 0; i--) {
      pending.push(node.getChild(i));
    }
    return node;
  }
}
