package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens a URL in the system's web browser; when no browser can be started, an error
 * naming the URL is shown under the given title.
 */
class LinkAction extends UiAction {
  private final String url;
  private final String title;
  private final Context context;

  LinkAction(@NotNull final String text, @NotNull final String url, final String title, @NotNull final Context context) {
    super(text);
    this.url = url;
    this.title = title;
    this.context = context;
    setTooltip(url);
  }

  public final String getUrl() {
    return url;
  }

  @Override
  protected void execute() {
    runAction();
  }

  protected void runAction() {
    // openUrl reports failure by returning false; the URL is then shown so that the user can open
    // it by hand.
    if (!BrowserLauncher.openUrl(url)) {
      ConflictChecker.showError(title, "Could not open the web browser.", "Please open " + url + " manually.", false, context);
    }
  }
}
