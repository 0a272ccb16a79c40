package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Records, for the push warning, the first ignore or attributes file whose relevant patterns gain
 * entries. It stores that file's path in urlTarget and the first new entry's path in
 * remoteNameTarget.
 */
class RemoteConfigListener implements PatternChangeValidator {
    final ValueHolder urlTarget;
    final ValueHolder remoteNameTarget;
    final ConditionsTask context;

    RemoteConfigListener(ConditionsTask task, ValueHolder urlTarget, ValueHolder remoteNameTarget) {
        this.context = task;
        this.urlTarget = urlTarget;
        this.remoteNameTarget = remoteNameTarget;
    }

    public void validate(@NotNull ObjectKey key, @NotNull ConfigType configType, AttributeFile oldConfig, AttributeFile newConfig, @NotNull List oldEntries, @NotNull List newEntries) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (configType == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (oldEntries == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (newEntries == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else if (this.urlTarget.getValue() == null && newEntries.size() != 0) {
            // The old config's path is preferred over the new one.
            if (oldConfig != null) {
                this.urlTarget.setValue(oldConfig.getPath());
            } else {
                if (newConfig == null) {
                    // With neither config, both targets stay unset.
                    LogHolder.getLogger().warn("Neither old nor new config.");
                    return;
                }

                this.urlTarget.setValue(newConfig.getPath());
            }

            this.remoteNameTarget.setValue(((PathEntry) newEntries.get(0)).getPath());
        }
    }
}
