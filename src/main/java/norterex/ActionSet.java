package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of a window that are made while it runs, such as the steps of a history edit; they
 * reach the window's services through its context provider.
 */
final class ActionSet implements DialogProvider {
  @NotNull
  private final ContextProvider contextProvider;

  ActionSet(@NotNull ContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @NotNull
  public ContextProvider getContextProvider() {
    return contextProvider;
  }
}
