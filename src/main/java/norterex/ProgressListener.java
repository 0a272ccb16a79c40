package norterex;

/**
 * Receives the path being compared; null means the work has finished.
 */
public interface ProgressListener {
  void onProgress(VfsPath path);
}
