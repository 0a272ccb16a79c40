package norterex;

/**
 * Callbacks for the result of an update check.
 */
public interface UpdateListener {
  void onUpdateFound(final UpdateType updateType, final String fullVersion, final String message, final String description, final String link,
                     final String linkLabel, final String date, final String buildYear, final UpdateSettings settings);

  void onUpToDate();

  void onCheckFailed(String reason);
}
