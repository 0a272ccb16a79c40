package norterex;

/**
 * Holds the Git text and eol attributes together with the SVN eol-style and mime-type values: one
 * row of EolRuleTable.
 */
public class EolAttributeRule {
    private final TextMode textAttribute;
    private final EolStyle eolAttribute;

    protected final SvnEolStyle svnEolStyle;
    protected final SvnMimeType svnMimeType;

    /**
     * Both factories build the same rule and differ only in argument order.
     */
    public static EolAttributeRule fromSvnFirst(SvnEolStyle svnEolStyleProp,
                                                SvnMimeType svnMimeTypeProp,
                                                TextMode textAttr,
                                                EolStyle eolAttr) {
        return new EolAttributeRule(textAttr, eolAttr, svnEolStyleProp, svnMimeTypeProp);
    }

    public static EolAttributeRule fromGitFirst(TextMode textAttr,
                                                EolStyle eolAttr,
                                                SvnEolStyle svnEolStyleProp,
                                                SvnMimeType svnMimeTypeProp) {
        return new EolAttributeRule(textAttr, eolAttr, svnEolStyleProp, svnMimeTypeProp);
    }

    protected EolAttributeRule(TextMode textAttribute,
                               EolStyle eolAttribute,
                               SvnEolStyle svnEolStyle,
                               SvnMimeType svnMimeType) {
        this.textAttribute = textAttribute;
        this.eolAttribute = eolAttribute;
        this.svnEolStyle = svnEolStyle;
        this.svnMimeType = svnMimeType;
    }

    @Override
    public String toString() {
        return "GsEolRule{" +
                "textAttributeValue=" + textAttribute +
                ", eolAttributeValue=" + eolAttribute +
                ", svnEolStyleValue=" + svnEolStyle +
                ", svnMimeTypeValue=" + svnMimeType +
                '}';
    }

    public TextMode getTextAttribute() {
        return textAttribute;
    }

    public EolStyle getEolAttribute() {
        return eolAttribute;
    }

    /**
     * Whether the content must be looked at to know which SVN values the rule stands for: one of
     * them is native-or-unset or unset-or-binary. Dereferences both, so neither may be null here or
     * in toAttributes.
     */
    public boolean isSvnProperty() {
        return svnEolStyle.isOrUnset() || svnMimeType.isOrBinary();
    }

    /**
     * The rule with its SVN values fixed; textFirst tells that the content is normalized away
     * from text (binary), which only a content dependent rule cares about.
     */
    public FixedEolRule toAttributes(boolean textFirst) {
        return new FixedEolRule(textAttribute, eolAttribute,
                svnEolStyle.resolve(textFirst), svnMimeType.resolve(textFirst));
    }

    /**
     * Allowed only when isSvnProperty() is false, as checked through LogHolder.check. The SVN
     * values are then resolved with textFirst set to false.
     */
    public FixedEolRule toGitAttributes() {
        LogHolder.check(!isSvnProperty());
        return toAttributes(false);
    }
}
