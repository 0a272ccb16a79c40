package norterex;

/**
 * Told when a scan of the working tree begins and ends.
 */
public interface ScanProgress {

    /**
     * Reports nothing, for scans that run unseen.
     */
    ScanProgress NONE = new ScanProgress() {
        // Both methods do nothing, so callers never need to check for a missing listener.
        public void begin() {
        }

        public void end() {
        }
    };

    void begin();

    void end();
}
