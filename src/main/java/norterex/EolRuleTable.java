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

  /**
   * Built lazily under the class lock of getDefault and never replaced once set.
   */
  private static EolRuleTable defaultTable;

  private final List rules;

  /**
   * The table every repository uses, built on first use.
   */
  @NotNull
  public static synchronized EolRuleTable getDefault() {
    if (defaultTable == null) {
      // Order matters: lookups return the first match, and the last rule must stay the fallback.
      List rules = new ArrayList();
      // -text: binary content, marked as such in Subversion.
      rules.add(EolAttributeRule.fromGitFirst(TextMode.UNSET, EolStyle.UNDEF, SvnEolStyle.fromString(null), SvnMimeType.fromString(BINARY_MIME_TYPE)));
      // text with a fixed line ending, or normalized to the native one.
      rules.add(EolAttributeRule.fromGitFirst(TextMode.SET, EolStyle.LF, SvnEolStyle.fromString("LF"), SvnMimeType.fromString(null)));
      rules.add(EolAttributeRule.fromGitFirst(TextMode.SET, EolStyle.CRLF, SvnEolStyle.fromString("CRLF"), SvnMimeType.fromString(null)));
      rules.add(EolAttributeRule.fromGitFirst(TextMode.SET, EolStyle.UNDEF, SvnEolStyle.fromString("native"), SvnMimeType.fromString(null)));
      // CR has no Git counterpart: the content is kept as it is.
      rules.add(EolAttributeRule.fromGitFirst(TextMode.SET, EolStyle.UNSET, SvnEolStyle.fromString("CR"), SvnMimeType.fromString(null)));
      // text=auto: whether the content is normalized decides which properties it stands for,
      // svn:eol-style=native or svn:mime-type binary.
      rules.add(EolAttributeRule.fromGitFirst(TextMode.AUTO, EolStyle.UNDEF, SvnEolStyle.NATIVE_OR_UNSET, SvnMimeType.UNSET_OR_BINARY));
      // Nothing specified on either side; the fallback of every lookup. Normalized content still
      // stands for binary.
      rules.add(EolAttributeRule.fromGitFirst(TextMode.UNDEF, EolStyle.UNDEF, SvnEolStyle.fromString(null), SvnMimeType.UNSET_OR_BINARY));
      defaultTable = new EolRuleTable(rules);
    }
    return defaultTable;
  }

  EolRuleTable(@NotNull List rules) {
    // The last rule serves as the fallback, so an empty list would leave lookups without a result.
    if (rules.isEmpty()) {
      throw new IllegalArgumentException("an EOL rule table needs at least its fallback rule");
    }
    // Copied, so later changes to the caller's list do not reach the table.
    this.rules = Collections.unmodifiableList(new ArrayList(rules));
  }

  /**
   * The rule for a pair of Subversion properties: the first whose properties, with or without
   * normalization, are the given ones.
   */
  @NotNull
  public EolAttributeRule findSvnRule(SvnEolStyle eolStyle, SvnMimeType mimeType) {
    for (EolAttributeRule rule : (List<EolAttributeRule>) rules) {
      // A rule matches when either its plain or its normalized form gives these properties.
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
  public EolAttributeRule findRule(TextMode text, EolStyle eol) {
    for (EolAttributeRule rule : (List<EolAttributeRule>) rules) {
      // Both attributes must match; a rule is never picked by its text attribute alone.
      if (rule.getTextAttribute() == text && rule.getEolAttribute() == eol) {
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
    EolAttributeRule svnRule = findSvnRule(eolStyle, mimeType);
    // The normalize flag applies only to the way back; finding the rule tries both forms.
    return matchesFull(eolStyle, mimeType, svnRule.getTextAttribute(), svnRule.getEolAttribute(), normalize);
  }

  /**
   * True when the given Git attributes turn into exactly the given properties.
   */
  public boolean matchesFull(SvnEolStyle eolStyle, SvnMimeType mimeType, TextMode text, EolStyle eol, boolean normalize) {
    return producesSvn(findRule(text, eol), eolStyle, mimeType, normalize);
  }

  private EolAttributeRule getFallback() {
    // The constructor guarantees at least one rule.
    return (EolAttributeRule) rules.get(rules.size() - 1);
  }

  private static boolean producesSvn(EolAttributeRule rule, SvnEolStyle eolStyle, SvnMimeType mimeType, boolean normalize) {
    FixedEolRule fixed = rule.toAttributes(normalize);
    // Compared by reference, so both values must be the very instances the fixed rule gives.
    return fixed.getSvnEolStyle() == eolStyle && fixed.getSvnMimeType() == mimeType;
  }
}
