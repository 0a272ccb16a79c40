package norterex;

/**
 * An eol rule whose SVN values have been resolved to the attributes that take effect.
 */
public class FixedEolRule extends EolAttributeRule {
    public FixedEolRule(GitAttributeState textAttribute,
                        EolStyle eolAttribute,
                        EolStyle2 svnEolStyle,
                        SvnMimeType svnMimeType) {
        super(textAttribute, eolAttribute, svnEolStyle, svnMimeType);
    }
}
