package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Determines which of the available versions is the latest one.
 */
final class UpdateSelection {
    static final LogSink log = LogManager.getLogSink("sc.application.autoupdate");

    @Nullable
    private final VersionInfo newest;
    private final List infos;

    /**
     * Determine which of the given versions is the latest one / the newest major version / infos and save the information
     * about known versions in the settings.
     *
     * @param infos   Info objects for all versions.
     * @param manual  Whether this update check was triggered manually.
     * @return A selection result with the result of the version check.
     */
    public static UpdateSelection select(List infos, UpdateSettings settings, Product product, boolean manual) {
        // A version equal to the current one, or released no later than the reference date, is
        // dropped so it is never offered as an update.
        VersionInfo newest = findNewest(infos, product);
        if (newest != null && isSuperseded(product, newest))
            newest = null;

        VersionInfo newestMajor = findNewestMajor(infos, product);
        // The major version is only a fallback: a newer regular version always wins over it.
        if (newest == null && newestMajor != null) {
            // no newer regular version: offer the new major version when checking manually or when it is newer than the last known one
            Date latest = newestMajor.getMajorReleaseDate();

            if (manual) {
                newest = newestMajor;
            }
            else {
                Date known = settings.getKnownLatestMajorVersion();
                if (known == null || known.before(latest))
                    newest = newestMajor;
            }

            // Recorded even when nothing is offered, so an automatic check offers the same major
            // release once and then stays quiet until a later one appears.
            settings.setKnownLatestMajorVersion(latest);
        }

        // Info entries are selected against the stored date before it is advanced, so each info is
        // reported at most once.
        List foundInfos = findInfos(infos, settings.getKnownLatestInfo(), product);
        // Advances the stored date to the latest info date; the list need not be sorted, because
        // older dates are skipped.
        for (VersionInfo info : (List<VersionInfo>) foundInfos) {
            if (settings.getKnownLatestInfo() != null)
                if (!settings.getKnownLatestInfo().before(info.getReleaseDate()))
                    continue;
            settings.setKnownLatestInfo(info.getReleaseDate());
        }

        return new UpdateSelection(newest, foundInfos);
    }

    /**
     * @param newest  The newest version that has been found.
     * @param infos    A list of all version infos that have been found.
     */
    public UpdateSelection(@Nullable VersionInfo newest, List infos) {
        this.newest = newest;
        this.infos = infos;
    }

    /**
     * @return The newest version that has been found.
     */
    @Nullable
    public VersionInfo getNewest() {
        return newest;
    }

    /**
     * @return A list of all version infos that have been found.
     */
    public List getInfos() {
        return infos;
    }

    /**
     * True when the info names the running version or is not strictly after the reference date.
     */
    private static boolean isSuperseded(Product product, VersionInfo info) {
        return Equality.isEqual(info.getVersion(), product.getCurrentVersion()) ||
                !info.getReleaseDate().after(product.getReferenceDate());
    }

    @Nullable
    private static VersionInfo findNewest(List infos, Product product) {
        VersionInfo newest = null;
        for (VersionInfo info : (List<VersionInfo>) infos) {
            if (info.getType() != UpdateType.VERSION)
                continue;
            // Equal dates count as not newer, so a release on the reference date itself is
            // ignored.
            if (!info.getReleaseDate().after(product.getReferenceDate()))
                continue;

            // for a preview, versions of another major line only count if that major was released later
            if (Equality.isEqual(product.getMajorVersion(), info.getMajorVersion())
                    || !product.isPreview()
                    || info.getMajorReleaseDate().after(product.getMajorReleaseDate())) {
                // On equal release dates the earlier entry in the list is kept.
                if (newest == null || info.getReleaseDate().after(newest.getReleaseDate()))
                    newest = info;
            }
        }
        return newest;
    }

    @Nullable
    private static VersionInfo findNewestMajor(List infos, Product product) {
        VersionInfo newestMajor = null;
        // Starts from the product's own major release date, so only majors released strictly later
        // qualify.
        Date newestMajorReleaseDate = product.getMajorReleaseDate();

        for (VersionInfo info : (List<VersionInfo>) infos) {
            if (info.getType() != UpdateType.MAJOR)
                continue;
            // The majorVersion from the XML is dereferenced here, so a MAJOR entry without a
            // "major" element throws.
            if (info.getMajorVersion().equals(product.getMajorVersion()))
                continue;
            if (!info.getMajorReleaseDate().after(newestMajorReleaseDate))
                continue;
            
            newestMajor = info;
            newestMajorReleaseDate = info.getMajorReleaseDate();
        }

        return newestMajor;
    }

    private static List findInfos(List infos, @Nullable Date knownInfo, Product product) {
        List infoObjects = new ArrayList();
        for (VersionInfo info : (List<VersionInfo>) infos) {
            if (info.getType() != UpdateType.INFO)
                continue;
            // skip infos released more than four days before the reference date or not newer than the last known info
            if (!info.getReleaseDate().after(new Date(product.getReferenceDate().getTime() - 4 * 24 * 3600 * 1000L)))
                continue;
            if (knownInfo != null && !info.getReleaseDate().after(knownInfo))
                continue;

            infoObjects.add(info);
        }
        return infoObjects;
    }
}
