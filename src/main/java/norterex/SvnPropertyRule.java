package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The pair of Subversion properties, svn:eol-style and svn:mime-type, that one EOL rule stands for
 * once its content is known.
 */
public final class SvnPropertyRule {
  private final SvnEolStyle eolStyle;
  private final SvnMimeType mimeType;

  public SvnPropertyRule(@NotNull SvnEolStyle eolStyle, @NotNull SvnMimeType mimeType) {
    this.eolStyle = eolStyle;
    this.mimeType = mimeType;
  }

  @NotNull
  public SvnEolStyle getEolStyle() {
    return eolStyle;
  }

  @NotNull
  public SvnMimeType getMimeType() {
    return mimeType;
  }

  @Override
  public String toString() {
    return "svn:eol-style=" + eolStyle.getValue() + ", svn:mime-type=" + mimeType.getValue();
  }
}
