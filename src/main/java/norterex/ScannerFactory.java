package norterex;

import java.util.List;

/**
 * Creates the scanner for one path of a VCS model.
 */
public interface ScannerFactory {
    /**
     * @param requests the scan requests below the path
     * @param checkExistence whether the scan may run in parallel with others and be cancelled
     * @throws ScannerInitException when no scanner can be created now; the model retries later
     */
    Scanner create(VfsPath path, VcsModel model, List requests, Reporter reporter, boolean checkExistence) throws ScannerInitException;
}
