package norterex;

/**
 * The view model that the actions of a window check and run on: the changes view's model in the
 * main window, the selection model in the log window.
 */
public interface VcsActionViewModel extends ObservableModel, ViewModel {
}
