package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of a window that are made while it runs, such as the steps of a history edit; they
 * reach the window's services through its context provider.
 */
final class ActionSet extends ProgressOwner implements DialogProvider {
  @NotNull
  private final ContextProvider contextProvider;

  ActionSet(@NotNull ContextProvider contextProvider) {
    // The progress dialogs of the actions belong to the window whose work the provider runs.
    super(contextProvider.getContext());
    this.contextProvider = contextProvider;
  }

  @NotNull
  public ContextProvider getContextProvider() {
    return contextProvider;
  }
}
