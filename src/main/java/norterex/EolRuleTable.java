package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rules that translate between the Git "text" and "eol" attributes and the Subversion
 * svn:eol-style and svn:mime-type properties. Each rule pairs one attribute pair with one property
 * pair; lookups take the first rule that matches and fall back to the last rule, which leaves
 * both sides unspecified.
 */
public final class EolRuleTable {
  private static final String BINARY_MIME_TYPE = "application/octet-stream";

  private static EolRuleTable defaultTable;

  private final List rules;

  /**
   * The table every repository uses, built on first use.
   */
  @NotNull
  public static synchronized EolRuleTable getDefault() {
    if (defaultTable == null) {
      List rules = new ArrayList();
      // -text: binary content, marked as such in Subversion.
      rules.add(new EolRule(TextMode.UNSET, EolStyle.UNDEF, SvnEolStyle.fromString(null), SvnMimeType.fromString(BINARY_MIME_TYPE), false));
      // text with a fixed line ending, or normalized to the native one.
      rules.add(new EolRule(TextMode.SET, EolStyle.LF, SvnEolStyle.fromString("LF"), SvnMimeType.fromString(null), false));
      rules.add(new EolRule(TextMode.SET, EolStyle.CRLF, SvnEolStyle.fromString("CRLF"), SvnMimeType.fromString(null), false));
      rules.add(new EolRule(TextMode.SET, EolStyle.UNDEF, SvnEolStyle.fromString("native"), SvnMimeType.fromString(null), false));
      // CR has no Git counterpart: the content is kept as it is.
      rules.add(new EolRule(TextMode.SET, EolStyle.UNSET, SvnEolStyle.fromString("CR"), SvnMimeType.fromString(null), false));
      // text=auto: whether the content is normalized decides which property it stands for.
      rules.add(new EolRule(TextMode.AUTO, EolStyle.UNDEF, SvnEolStyle.fromString(null), SvnMimeType.fromString(null), true));
      // Nothing specified on either side; the fallback of every lookup.
      rules.add(new EolRule(TextMode.UNDEF, EolStyle.UNDEF, SvnEolStyle.fromString(null), SvnMimeType.fromString(null), true));
      defaultTable = new EolRuleTable(rules);
    }
    return defaultTable;
  }

  EolRuleTable(@NotNull List rules) {
    if (rules.isEmpty()) {
      throw new IllegalArgumentException("an EOL rule table needs at least its fallback rule");
    }
    this.rules = Collections.unmodifiableList(new ArrayList(rules));
  }

  /**
   * The rule for a pair of Subversion properties: the first whose properties, with or without
   * normalization, are the given ones.
   */
  @NotNull
  public EolRule findSvnRule(SvnEolStyle eolStyle, SvnMimeType mimeType) {
    for (EolRule rule : (List<EolRule>) rules) {
      if (producesSvn(rule, eolStyle, mimeType, false) || producesSvn(rule, eolStyle, mimeType, true)) {
        return rule;
      }
    }
    return getFallback();
  }

  /**
   * The rule for a pair of Git attributes.
   */
  @NotNull
  public EolRule findRule(TextMode text, EolStyle eol) {
    for (EolRule rule : (List<EolRule>) rules) {
      if (rule.getTextState() == text && rule.getEolStyle() == eol) {
        return rule;
      }
    }
    return getFallback();
  }

  /**
   * True when the properties survive a round trip: the Git attributes their rule gives turn back
   * into the same properties.
   */
  public boolean matchesSvn(SvnEolStyle eolStyle, SvnMimeType mimeType, boolean normalize) {
    EolRule svnRule = findSvnRule(eolStyle, mimeType);
    return matchesFull(eolStyle, mimeType, svnRule.getTextState(), svnRule.getEolStyle(), normalize);
  }

  /**
   * True when the given Git attributes turn into exactly the given properties.
   */
  public boolean matchesFull(SvnEolStyle eolStyle, SvnMimeType mimeType, TextMode text, EolStyle eol, boolean normalize) {
    return producesSvn(findRule(text, eol), eolStyle, mimeType, normalize);
  }

  private EolRule getFallback() {
    return (EolRule) rules.get(rules.size() - 1);
  }

  private static boolean producesSvn(EolRule rule, SvnEolStyle eolStyle, SvnMimeType mimeType, boolean normalize) {
    SvnPropertyRule fixed = rule.toFixedRule(normalize);
    return fixed.getEolStyle() == eolStyle && fixed.getMimeType() == mimeType;
  }
}
