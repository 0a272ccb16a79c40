package norterex;

/**
 * The name and the URL of a remote, as the user entered them: the name first, the URL second.
 */
final class NameAndUrl extends Listing {
    /**
     * Listing receives the name first and the URL second.
     */
    NameAndUrl(String name, String url) {
        super(name, url);
    }

}
