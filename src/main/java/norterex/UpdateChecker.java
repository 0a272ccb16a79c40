package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Fetches the update XML, picks the versions to offer and reports each one to the listener.
 */
final class UpdateChecker implements QueuedTask {
    static final LogSink log = LogManager.getLogSink("sc.application.autoupdate");
    private static final DateFormat dateFormat = DateFormats.synchronizedFormat(new SimpleDateFormat("yyyy-MM-dd"));

    private final URL url;
    private final URL baseUrl;
    private final String parameterName;
    private final Product product;
    private final Date freeUpgradeDate;
    private final boolean manual;
    @Nullable
    private final Context proxy;
    private final UpdateSettings settings;
    private final String edition;
    private final ProxyCredentials credentials;
    final UpdateListener listener;
    private final ProxySettings requestContext;
    /**
     * Off with -Dnorterex.disableCheckForNewVersion=true: neither the automatic nor a manual check then runs.
     */
    private boolean enabled = true;

    /**
     * @param url             URL of the server XML.
     * @param product         The product to check versions for.
     * @param edition         The edition name.
     * @param freeUpgradeDate The end of the free upgrade period.
     * @param manual          Is this a manual upgrade check?
     * @param context         Optional context for opening the connection or <code>null</code>.
     * @param settings        Settings for AutoUpdate.
     * @param requestContext  The proxy settings for the request.
     * @param credentials     The proxy credentials.
     * @param parameterName   Name of the query parameter that carries the check interval.
     * @param listener        Receives the results of the check.
     */
    public UpdateChecker(URL url, Product product, Date freeUpgradeDate, String edition, boolean manual, UpdateSettings settings, ProxySettings requestContext, ProxyCredentials credentials, String parameterName, UpdateListener listener, @Nullable Context context) {
        if (requestContext == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
        }
        this.edition = edition;
        this.credentials = credentials;
        // The check URL is built once here, so the interval parameter is fixed when the checker is
        // created.
        this.url = buildCheckUrl(url, settings, manual, parameterName);
        this.baseUrl = url;
        this.parameterName = parameterName;
        this.product = product;
        this.freeUpgradeDate = freeUpgradeDate;
        this.manual = manual;
        this.proxy = context;
        this.settings = settings;
        this.requestContext = requestContext;
        this.listener = listener;
    }

    /**
     * The application's checker, which the start runs as a task: it checks automatically while
     * checking is enabled and the interval of the settings has passed since the last check.
     */
    public UpdateChecker(UpdateListener listener, URL url, ProductVersion version, boolean enabled, @Nullable Date freeUpgradeDate, String edition, UpdateSettings settings, ProxySettings requestContext, String parameterName) {
        this(url, ProductInfo.getInstance().toProduct(version), freeUpgradeDate, edition, false, settings, requestContext, ProxyCredentials.NONE, parameterName, listener, null);
        this.enabled = enabled;
    }

    /**
     * Queues a check that the user asked for: it runs whether or not the automatic check is due,
     * connecting with the given proxy credentials in the given context.
     */
    public void check(QueueType queue, ProxyCredentials credentials, Context context) {
        // The user gets the answer over the context, on the UI thread: "No newer version found.",
        // the failure, or the update dialog beside the application's notification.
        final UpdateNotifier answer = new UpdateNotifier(this, context);
        // -Dnorterex.disableCheckForNewVersion=true keeps the program off the update address.
        if (!enabled) {
            log.info("Check for new versions is turned off.");
            answer.onCheckFailed("The check for new versions is turned off.");
            return;
        }
        queue.submit(new UpdateChecker(baseUrl, product, freeUpgradeDate, edition, true, settings, requestContext, credentials, parameterName, new UpdateListener() {
            public void onUpdateFound(UpdateType updateType, String fullVersion, String message, String description, String link,
                                      String linkLabel, String date, String buildYear, UpdateSettings settings) {
                Fonts.asyncExec(() -> answer.onUpdateFound(updateType, fullVersion, message, description, link, linkLabel, date, buildYear, settings));
            }

            public void onUpToDate() {
                Fonts.asyncExec(answer::onUpToDate);
            }

            public void onCheckFailed(String reason) {
                Fonts.asyncExec(() -> answer.onCheckFailed(reason));
            }
        }, context));
    }

    public TaskResult execute(ProgressReporter progressReporter, Cancellable monitor) throws CancelledException {
        if (progressReporter == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (monitor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // An automatic check is left out while it is switched off or not yet due.
        if (!manual && !(enabled && settings.isEnabled() && settings.getCheckInterval().isDue(settings.getLastCheckTime()))) {
            log.info("Automatic check for new versions is off or not due.");
            return null;
        }
        XmlDocument document;
        try {
            // A null proxy context selects the plain connection path in fetchXml.
            document = fetchXml(url, product.getName(), requestContext, credentials, proxy);
        }
        catch (IOException e) {
            log.error(e.getMessage(), e);

            String error = e.getMessage();
            // For UnknownHostException the message is the host name alone, so it is wrapped into a
            // readable sentence.
            if (e instanceof UnknownHostException) {
                error = "Unknown host '" + e.getMessage() + "'.";
            }

            listener.onCheckFailed(error);
            return null;
        }
        List infos = findVersionInfos(document, product.getProductId());
        // A missing product entry and an empty version list both count as "up to date". The last
        // check time is then not updated.
        if (infos.isEmpty()) {
            log.info("No version info found for key " + product.getProductId() + " .");
            listener.onUpToDate();
            return null;
        }
        // Set only after a usable answer, before selection, which also writes into the same
        // settings.
        settings.setLastCheckTime(new Date());

        UpdateSelection selection = UpdateSelection.select(infos, settings, product, manual);
        VersionInfo newest = selection.getNewest();
        if (newest == null) {
            log.info("No newer version found.");
            listener.onUpToDate();
        }
        else {
            log.info("Newer version " + newest.getVersion() + " found.");
            dispatch(newest, listener);
        }

        // Info entries are reported after the version result, whether or not a newer version was
        // found.
        for (VersionInfo info : (List<VersionInfo>) selection.getInfos()) {
            log.info("New info " + info + " found.");
            dispatch(info, listener);
        }
        return null;
    }

    private void dispatch(VersionInfo info, UpdateListener listener) {
        String message = describeVersion(info, product);
        String note = info.getNote();
        String link = buildDownloadLink(info, edition);
        String upgradeInfo = describeUpgradePeriod(freeUpgradeDate, info, product);
        String url = appendReferrer(info.getLocation().toExternalForm(), edition);
        listener.onUpdateFound(info.getType(), info.getVersion(), info.getMajorVersion(), message, note, link, upgradeInfo, url, settings);
    }

    @Nullable
    private static String describeUpgradePeriod(Date freeUpgradeDate, VersionInfo info, Product product) {
        // The free-upgrade texts need all three values. If any is missing, only the preview text
        // can apply.
        if (freeUpgradeDate != null && info.getMajorReleaseDate() != null && info.getMajorVersion() != null) {
            if (!Equality.isEqual(info.getMajorVersion(), product.getMajorVersion())) {
                // A major released after the end of the free period gets the paid-upgrade text
                // even for preview builds.
                if (info.getMajorReleaseDate().after(freeUpgradeDate)) {
                    return "Note that this is a major new version, but your free upgrade period has already expired."
                        + " You are welcome to evaluate the new version for free."
                        + " If you like it, you may purchase an update license for a reduced price.";
                }
                if (!product.isPreview())
                    return "You may upgrade to this major new version for *free*" + " because it has been released within your free upgrade period.";
            }
            else if (!product.isPreview())
                return "You may upgrade to this new version for free.";
        }

        if (product.isPreview())
            return "You may try this preview version for free.";

        return null;
    }

    /**
     * Marks the link as opened from the program and carries the escaped edition name.
     */
    private static String appendReferrer(String url, String edition) {
        String parameter = "referrer=program" + "&edition=" + PropertyEscaper.escape(edition, true);
        // Uses '&' when the URL already has a query, so an existing query string is kept.
        if (url.contains("?"))
            return url + "&" + parameter;
        return url + "?" + parameter;
    }

    private static String describeVersion(VersionInfo info, Product product) {
        String message = info.getMessage();
        if (message != null)
            return message;

        if (info.getType() == UpdateType.MAJOR)
            return "A new major release of " + product.getName() + " is available.";
        return "A new version of " + product.getName() + " is available.";
    }

    private static String buildDownloadLink(VersionInfo info, String edition) {
        String location = info.getLocation().toExternalForm();
        StringBuilder buffer = new StringBuilder();

        if (info.getType() == UpdateType.INFO) {
            buffer.append("Please visit ");
            buffer.append("<a href=\"");
            buffer.append(appendReferrer(location, edition));
            buffer.append("\">");
            buffer.append(location);
            buffer.append("</a>");
        }
        else {
            buffer.append("<a href=\"");
            buffer.append(appendReferrer(location, edition));
            buffer.append("\">");
            buffer.append("Download version ");
            buffer.append(info.getVersion());
            buffer.append("</a>");
        }

        return buffer.toString();
    }

    private static XmlDocument fetchXml(URL url, String productName, ProxySettings requestContext, ProxyCredentials credentials, @Nullable Context proxy) throws IOException, CancelledException {
        if (requestContext == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        log.debug("Connecting to " + url);
        InputStream is;
        if (proxy != null) {
            is = ProxyConnector.openStream(productName, url, requestContext, credentials, proxy);
        }
        else {
            is = ProxyConnector.openConnection(url, requestContext, credentials).getInputStream();
        }

        // The stream is closed in every case. Parse errors are rethrown as IOException so execute
        // reports them like network errors.
        try {
            return new XmlElementReader(is).parse();
        }
        catch (XmlException e) {
            throw new IOException("Problem while reading from " + url.getProtocol() + "://" + url.getHost(), e);
        }
        finally {
            is.close();
        }
    }

    @Nullable
    private static XmlNode findProduct(XmlNode root, String productId) {
        // Entries without an id attribute are skipped instead of failing the whole lookup.
        for (XmlNode node : (List<XmlNode>) XmlUtils2.<XmlNode>findChildren(root, "product")) {
            String id;
            try {
                id = XmlUtils2.requireAttribute(node, "id");
            }
            catch (XmlException e) {
                continue;
            }

            if (Equality.isEqual(productId, id))
                return node;
        }

        return null;
    }

    private static List findVersionInfos(XmlDocument document, String productId) {
        XmlNode productNode = findProduct(document.getRoot(), productId);
        if (productNode == null) {
            log.info("No product information for '" + productId + "' found.");
            return Collections.emptyList();
        }

        List infos = new ArrayList();

        for (XmlNode child : (List<XmlNode>) XmlUtils2.<XmlNode>findChildren(productNode, "version")) {
            VersionInfo info = parseVersion(child);
            if (info == null)
                continue;

            infos.add(info);
        }

        return infos;
    }

    @Nullable
    private static VersionInfo parseVersion(XmlNode node) {
        // Callers must pass only "version" elements.
        Guard.require(node.getName().equals("version"));

        try {
            String version = XmlUtils2.requireChild(node, "name").getText();
            XmlNode child = node.getChild("type");
            UpdateType type;
            // A missing or unknown type counts as a regular version.
            if (child == null)
                type = UpdateType.VERSION;
            else if ("info".equalsIgnoreCase(child.getText()))
                type = UpdateType.INFO;
            else if ("major-release".equalsIgnoreCase(child.getText()))
                type = UpdateType.MAJOR;
            else
                type = UpdateType.VERSION;
            Date date = dateFormat.parse(XmlUtils2.requireChild(node, "date").getText());
            URL location = new URL(XmlUtils2.requireChild(node, "location").getText());
            XmlNode message = node.getChild("message");
            String messageString = message != null ? message.getText() : null;
            XmlNode note = node.getChild("note");
            String noteText = note != null ? note.getText() : null;
            XmlNode major = node.getChild("major");
            String majorVersion = major != null ? major.getText() : null;
            XmlNode majorDate = node.getChild("major-date");
            // Without a major-date element, the release date doubles as the major release date.
            Date majorReleaseDate = majorDate != null ? dateFormat.parse(majorDate.getText()) : date;

            return new VersionInfo(version, majorVersion, type, date, majorReleaseDate, location, messageString, noteText);
        }
        catch (XmlException e) {
            log.debug(e.getMessage(), e);
            return null;
        }
        catch (ParseException e) {
            log.debug(e.getMessage(), e);
            return null;
        }
        catch (MalformedURLException e) {
            log.debug(e.getMessage(), e);
            return null;
        }
    }

    private static URL buildCheckUrl(URL url, UpdateSettings settings, boolean manual, String parameterName) {
        String stringURL = url.toString();
        String parameter = parameterName + "=" + (manual ? "manual" : settings.getCheckInterval().getCode());
        if (stringURL.contains("?"))
            stringURL = stringURL + "&" + parameter;
        else
            stringURL = stringURL + "?" + parameter;

        // The query is lowercased and spaces become '-'. For example, "Weekly Check" becomes
        // "weekly-check"; the address before the '?' is kept as given.
        int query = stringURL.indexOf('?') + 1;
        stringURL = stringURL.substring(0, query) + PropertyEscaper.escape(stringURL.substring(query).toLowerCase().replace(' ', '-'), true);

        try {
            return new URL(stringURL);
        }
        catch (MalformedURLException e) {
            // An invalid URL fails when the checker is constructed, not during execute.
            throw new CheckFailedException(e);
        }
    }
}
