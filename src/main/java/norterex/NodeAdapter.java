package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a tree synchronization how the values of a tree map onto its nodes: which values a node
 * has as children, how a node is made for a value, how a node takes a new value and in which order
 * nodes and values stand.
 */
public interface NodeAdapter<T> {
    /**
     * The values that the node's children are to show, in order.
     */
    @NotNull
    List childrenOf(@NotNull TreeNode node);

    /**
     * A new node showing the value.
     */
    @NotNull
    TreeNode getNode(@NotNull T value);

    /**
     * Lets an existing node show the value; returns true when the node changed.
     */
    boolean canSelect(@NotNull TreeNode node, @NotNull T value);

    /**
     * Compares the node with a value: zero when the node stands for the value.
     */
    int compareNodes(@NotNull TreeNode node, @NotNull T value);
}
