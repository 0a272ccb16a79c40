package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the EOL rule table: a pair of Git attributes, "text" and "eol", and the Subversion
 * properties it stands for. A rule that depends on the content stands for the properties of
 * binary content where the content is normalized away from text, and for svn:eol-style=native
 * (text=auto) or for no properties at all (nothing specified) otherwise.
 */
public final class EolRule {
  private final TextMode textState;
  private final EolStyle eolStyle;
  private final SvnEolStyle svnEolStyle;
  private final SvnMimeType svnMimeType;
  private final boolean contentDependent;

  public EolRule(@NotNull TextMode textState, @NotNull EolStyle eolStyle, @NotNull SvnEolStyle svnEolStyle,
                 @NotNull SvnMimeType svnMimeType, boolean contentDependent) {
    this.textState = textState;
    this.eolStyle = eolStyle;
    this.svnEolStyle = svnEolStyle;
    this.svnMimeType = svnMimeType;
    this.contentDependent = contentDependent;
  }

  @NotNull
  public TextMode getTextState() {
    return textState;
  }

  @NotNull
  public EolStyle getEolStyle() {
    return eolStyle;
  }

  /**
   * Whether the content must be looked at to know which properties the rule stands for.
   */
  public boolean needsSvnCheck() {
    return contentDependent;
  }

  /**
   * The properties the rule stands for; normalize tells that the content is binary, which only a
   * content dependent rule cares about.
   */
  @NotNull
  public SvnPropertyRule toFixedRule(boolean normalize) {
    if (!contentDependent) {
      return new SvnPropertyRule(svnEolStyle, svnMimeType);
    }
    if (normalize) {
      return new SvnPropertyRule(SvnEolStyle.UNSET, SvnMimeType.BINARY);
    }
    return new SvnPropertyRule(textState == TextMode.AUTO ? SvnEolStyle.NATIVE : svnEolStyle, svnMimeType);
  }

  @Override
  public String toString() {
    return "text=" + textState + " eol=" + eolStyle + " -> svn:eol-style=" + svnEolStyle.getValue()
        + " svn:mime-type=" + svnMimeType.getValue() + (contentDependent ? " (by content)" : "");
  }
}
