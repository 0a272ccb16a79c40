package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Reports a failure to reveal the settings directory in a message dialog.
 */
class RevealFailureHandler extends FileRevealer {

  final AboutPage page;

  RevealFailureHandler(final AboutPage page, final ProcessListener activator) {
    super(activator);

    this.page = page;
  }

  @Override
  protected void onFailure(final IOException firstException, final File dir) {
    final String errorMessage = "Could not reveal the settings directory in the " + getDisplayName() + '.';
    final String explanation = "Please open it manually.";
    // The cast requires the page to implement PageHandle.
    ConflictChecker.showErrorDefault(page.getShell().getText(), errorMessage, explanation, false, ((PageHandle)page).getContext());
  }
}
