package norterex;

/**
 * Pass NONE instead of null, because fireProgress rejects null tokens.
 */
public interface TreeRefreshToken {

    TreeRefreshToken NONE = new NullReportSink();
}
