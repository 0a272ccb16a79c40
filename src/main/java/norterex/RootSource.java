package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a {@link RootsManager} keeps the selected roots of a log: the current root set, the
 * resolver of anchors for a view, the refs to mark reachable and the stored root settings.
 */
public interface RootSource {
    @NotNull
    RootSet getRoot();

    /**
     * The root set passed must not be null.
     */
    void setRoots(@NotNull RootSet root);

    /**
     * The resolver of root anchors to nodes of the given view.
     */
    @NotNull
    RootResolver resolverFor(@Nullable View view);

    /**
     * The graph cache whose refs the resolved nodes are marked reachable against.
     */
    @NotNull
    LogGraphCache getRefs();

    /**
     * The stored root settings, which also receive the serialized roots.
     */
    @NotNull
    GitLogRootSettings getState();

    /**
     * Sets the view that later resolution refers to. Null is accepted.
     */
    void setCurrentView(@Nullable View view);
}
