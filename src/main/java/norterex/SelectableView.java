package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An editor view whose text can be watched for edits: getVersionObject gives a token of the
 * current text, and isStale tells whether the text has been edited since that token was taken.
 */
public interface SelectableView {
  @NotNull
  Object getVersionObject();

  /**
   * The token is one returned by getVersionObject of this view.
   */
  boolean isStale(@NotNull Object token);

  void addTextListener(@NotNull TextListener listener);

  void removeTextListener(TextListener listener);
}
