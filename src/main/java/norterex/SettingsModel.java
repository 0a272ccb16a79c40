package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a project root: its working trees and the order of its files.
 */
public interface SettingsModel {

    /**
     * Never null, per the annotation; the same holds for getFileOrder.
     */
    @NotNull
    WorkingTreeSet getTrees();

    @NotNull
    FileOrder getFileOrder();
}
