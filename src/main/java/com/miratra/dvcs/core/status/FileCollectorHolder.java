package com.miratra.dvcs.core.status;

import norterex.LogManager;
import norterex.LogSink;

/**
 * Chooses the collector once, when the class is loaded, and shares it.
 */
public class FileCollectorHolder {

	public static final FileInfoCollector collector;

	private static final LogSink log = LogManager.getLogSink("norterex.core.statusscanner");

	static {
		FileInfoCollector collectorNio = null;
		// Loaded by name so that a runtime without NIO only causes an error that is caught here.
		try {
			collectorNio = (FileInfoCollector) Class.forName("com.miratra.dvcs.core.status.CdStatusFileInfoCollectorNio")
					.newInstance();
		} catch (NoClassDefFoundError e) {
			// Nio is not available. Fine!
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage());
		} catch (InstantiationException e) {
			log.error(e.getMessage());
		} catch (IllegalAccessException e) {
			log.error(e.getMessage());
		}
		// Any failure above leaves this null, so the default collector is always the final
		// fallback.
		if (collectorNio == null) {
			collectorNio = new DefaultFileInfoCollector();
		}
		collector = collectorNio;
		log.info("File collector is '" + collectorNio.getName() + "'.");
	}
}
