package norterex;

/**
 * Hands the window's contexts to the actions that it creates; implemented by the application
 * controller and by each project window.
 */
public interface ContextProvider {
}
