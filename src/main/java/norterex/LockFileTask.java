package norterex;

import java.io.File;

/**
 * A primary instance just exits with 0; a secondary one first explains the existing lock file.
 */
class LockFileTask implements Runnable {

    final boolean primary;
    final File lockFile;
    final NorteRexLauncher owner;

    LockFileTask(NorteRexLauncher owner, boolean primary, File lockFile) {
        this.owner = owner;
        this.primary = primary;
        this.lockFile = lockFile;
    }

    public void run() {
        if (!primary) {
            ConflictChecker.showWithParent("NorteRex/Hg", "It seems that NorteRex/Hg is already running.",
                "Instead of running separate instances you can open multiple project windows in NorteRex/Hg.\n\nIf you are sure that no NorteRex/Hg instance is running any more you should delete the lock file\n" +
                lockFile.getAbsolutePath(), false, ConflictTracker.instance.getParentProvider());
        }

        // Fonts are released before exit in both cases.
        Fonts.dispose();
        System.exit(primary ? 0 : -1);
    }
}
