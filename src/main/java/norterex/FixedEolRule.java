package norterex;

/**
 * An eol rule whose SVN values have been resolved to the properties that take effect.
 */
public class FixedEolRule extends EolAttributeRule {
    public FixedEolRule(TextMode textAttribute,
                        EolStyle eolAttribute,
                        SvnEolStyle svnEolStyle,
                        SvnMimeType svnMimeType) {
        super(textAttribute, eolAttribute, svnEolStyle, svnMimeType);
    }

    /**
     * The resolved values are the inherited fields of the base rule, exposed read-only here.
     */
    public SvnEolStyle getSvnEolStyle() {
        return svnEolStyle;
    }

    public SvnMimeType getSvnMimeType() {
        return svnMimeType;
    }
}
