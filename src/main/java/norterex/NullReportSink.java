package norterex;

/**
 * A stateless token backing TreeRefreshToken.NONE.
 */
final class NullReportSink implements TreeRefreshToken {}
