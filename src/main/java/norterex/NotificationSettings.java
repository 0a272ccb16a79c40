package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of the notification popups, persisted as notifications.xml.
 */
public final class NotificationSettings implements Persistable {
    private static final LogSink LOG = LogManager.getLogSink("norterex.settings");

    /**
     * Width chosen by the user for the popup; 0 means the popup's minimum width.
     */
    private int popupWidth;

    /**
     * On a storage, XML or missing-file error the problem is reported and default settings are
     * returned.
     */
    @NotNull
    public static NotificationSettings load(@NotNull File file, @NotNull Set set) {
        try {
            // Returns the stored settings; any of the three errors below falls through to
            // defaults.
            return (NotificationSettings)XmlUtils.deserializeWithRegistry(XmlUtils.readFile(file), createSerializer(), DescriptionErrorHandler.getInstance());
        }
        catch (StorageException x) {
            FailureReporter.report(x, file, LOG, set);
        }
        catch (XmlException x2) {
            FailureReporter.report(x2, file, LOG, set);
        }
        catch (FileNotFoundException x3) {
            // A missing file is reported without the set that the other two errors pass.
            FailureReporter.report(x3, file, LOG);
        }
        // Defaults have popupWidth 0, the popup's minimum width.
        return new NotificationSettings();
    }

    public void save(@NotNull File file) throws IOException {
        try {
            XmlUtils.writeFile(XmlUtils.serializeWithRegistry(this, "Notifications", createSerializer()), file, "UTF-8");
        }
        catch (StorageException x) {
            // Only a StorageException is handled here; an IOException from writing reaches the
            // caller.
            ErrorHandler.handle(x);
        }
    }

    public int getPopupWidth() {
        return popupWidth;
    }

    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }

    public void writeTo(@NotNull PropertyWriter writer) {
        writer.writeInt("popupWidth", popupWidth);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // The current width is passed as the fallback, so a file without the key keeps it.
        popupWidth = reader.readInt("popupWidth", popupWidth);
    }

    @NotNull
    private static Resolver createSerializer() {
        SettingsBuilder settingsBuilder = new SettingsBuilder();
        // Stored entries named "NotificationSettings" are created through this registration and
        // then filled by readFrom.
        settingsBuilder.register("NotificationSettings", NotificationSettings.class, NotificationSettings::new);
        return settingsBuilder;
    }
}
