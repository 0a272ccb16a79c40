package norterex;

import java.io.IOException;

/**
 * Indicates that there is a problem with retrieving or saving proxy credentials.
 */
public class ProxyCredentialsException extends IOException {
}
