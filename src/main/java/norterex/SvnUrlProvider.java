package norterex;

/**
 * Where a Subversion remote takes its URL from. The repository stores and reads each provider with
 * the first UrlProviderFormat that supports it.
 */
public interface SvnUrlProvider {
}
