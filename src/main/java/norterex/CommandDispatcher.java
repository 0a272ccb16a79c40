package norterex;

final class CommandDispatcher implements ContentProvider {
    private final RepositoryItemHandler repositoryStore;
    private final GroupLabelProvider itemHandler;
    private final TriStateHandler listener;

    public CommandDispatcher(RepositoryItemHandler repositoryStore, GroupLabelProvider itemHandler, CheckedItems checkStateProvider) {
        if (repositoryStore == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (itemHandler == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.repositoryStore = repositoryStore;
            this.itemHandler = itemHandler;
            // No check-state provider means getFilter returns null.
            this.listener = checkStateProvider != null ? new CheckStateHandler(this, checkStateProvider) : null;
        }
    }

    /**
     * Only repository item nodes get cell content; any other node type yields null.
     */
    public CellContent createViewFor(RepositoryTreeNode node, Condition condition) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (condition == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (node instanceof RepositoryItemNode) {
            return this.repositoryStore.createCellContent(((RepositoryItemNode) node).getItem());
        } else {
            return null;
        }
    }

    public void handleEvent(RepositoryTreeNode node, Condition condition, MessageBuilder builder) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (condition == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (builder == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (node instanceof PlaceholderNode) {
        } else {
            if (node instanceof OwnedItemNode) {
                OwnedItemNode ownedNode = (OwnedItemNode) node;
                this.itemHandler.report(ownedNode.getItem(), ownedNode.getOwner(), builder);
                return;
            }
            if (node instanceof SortedEntryList) {
                // The root that holds the group rows has no text of its own.
                return;
            }
            if (node instanceof ItemList) {
                // A group row names the branch whose refs it lists, by its row index.
                ItemList list = (ItemList) node;
                this.itemHandler.report(list.getOwner(), list.getParent() == null ? 0 : list.getParent().indexOf(list), builder);
                return;
            }
            if (node instanceof RefNode && this.repositoryStore instanceof TreeItemHandler) {
                ((TreeItemHandler) this.repositoryStore).onAdded(((RefNode) node).getRef(), builder);
                return;
            }
            // Any other node that is neither a placeholder nor an owned item must be a repository
            // item, or the guard fails.
            Guard.require(node instanceof RepositoryItemNode);
            this.repositoryStore.collectTargets(((RepositoryItemNode) node).getItem(), builder);
        }
    }

    public TriStateHandler getFilter() {
        return this.listener;
    }

    public void handleRelease(RepositoryTreeNode node, MessageBuilder builder) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (builder == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (node instanceof RepositoryItemNode) {
            this.repositoryStore.removeTargets(((RepositoryItemNode) node).getItem(), builder);
        }
    }

    public String getLabel(RepositoryTreeNode node) {
        // Owned items are checked first, so an owned node that is also a repository item gets its
        // label from the item handler.
        if (node instanceof OwnedItemNode) {
            return this.itemHandler.describe(((OwnedItemNode) node).getItem());
        }
        if (node instanceof RepositoryItemNode) {
            return this.repositoryStore.labelOf(((RepositoryItemNode) node).getItem());
        }
        return null;
    }

    /**
     * The TreeNode overloads cast and delegate; a node that is not a RepositoryTreeNode
     * throws ClassCastException.
     */
    public void release(TreeNode node, MessageBuilder builder) {
        handleRelease((RepositoryTreeNode) node, builder);
    }

    public void bind(TreeNode node, Condition condition, MessageBuilder builder) {
        handleEvent((RepositoryTreeNode) node, condition, builder);
    }

    public CellContent createBinding(TreeNode node, Condition condition) {
        return createViewFor((RepositoryTreeNode) node, condition);
    }
}
