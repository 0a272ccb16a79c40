package norterex;

/**
 * Receives a file name together with its complete content.
 */
interface FileContentSink {
	void put(String fname, byte[] content);
}
