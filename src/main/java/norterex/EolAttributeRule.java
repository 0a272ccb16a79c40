package norterex;

/**
 * Holds the Git text and eol attributes together with the SVN eol-style and mime-type values.
 */
public class EolAttributeRule {
    private final GitAttributeState textAttribute;
    private final EolStyle eolAttribute;

    protected final EolStyle2 svnEolStyle;
    protected final SvnMimeType svnMimeType;

    /**
     * Both factories build the same rule and differ only in argument order.
     */
    public static EolAttributeRule fromSvnFirst(EolStyle2 svnEolStyleProp,
                                                SvnMimeType svnMimeTypeProp,
                                                GitAttributeState textAttr,
                                                EolStyle eolAttr) {
        return new EolAttributeRule(textAttr, eolAttr, svnEolStyleProp, svnMimeTypeProp);
    }

    public static EolAttributeRule fromGitFirst(GitAttributeState textAttr,
                                                EolStyle eolAttr,
                                                EolStyle2 svnEolStyleProp,
                                                SvnMimeType svnMimeTypeProp) {
        return new EolAttributeRule(textAttr, eolAttr, svnEolStyleProp, svnMimeTypeProp);
    }

    protected EolAttributeRule(GitAttributeState textAttribute,
                               EolStyle eolAttribute,
                               EolStyle2 svnEolStyle,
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

    public GitAttributeState getTextAttribute() {
        return textAttribute;
    }

    public EolStyle getEolAttribute() {
        return eolAttribute;
    }

    /**
     * Dereferences both SVN values, so neither may be null here or in toAttributes.
     */
    public boolean isSvnProperty() {
        return svnEolStyle.isOrUnset() || svnMimeType.isOrBinary();
    }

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
