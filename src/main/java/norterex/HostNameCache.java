package norterex;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The name of this machine, looked up once; a name lookup can be slow on a badly configured
 * network.
 */
final class HostNameCache {
	private static String hostName;

	private HostNameCache() {
	}

	/**
	 * Falls back to the COMPUTERNAME or HOSTNAME variable, then to "localhost", when the local
	 * address cannot be resolved.
	 */
	public static synchronized String getHostName() {
		// The name is looked up once. The result, fallbacks included, is kept for every later
		// call, and synchronized keeps the lookup to one thread.
		if (hostName == null) {
			String name;
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				name = System.getenv("COMPUTERNAME");
				if (name == null) {
					name = System.getenv("HOSTNAME");
				}
			}
			// An empty name falls back to "localhost" as well.
			hostName = name == null || name.length() == 0 ? "localhost" : name;
		}
		return hostName;
	}
}
