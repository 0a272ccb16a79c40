package norterex;

public class FetchRequest {
    private final /*@NotNull*/ SvnFetchOptions options;
    private final /*@NotNull*/ IdentityProvider target;

    /**
     * Fresh default settings with the default identity.
     */
    public /*@NotNull*/ static FetchRequest createDefault() {
        return new FetchRequest(new SvnFetchOptions(), /*@NotNull*/ IdentityProvider.DEFAULT);
    }

    public FetchRequest(/*@NotNull*/ SvnFetchOptions options, /*@NotNull*/ IdentityProvider target) {
        this.options = options;
        this.target = target;
    }

    public /*@NotNull*/ SvnFetchOptions getOptions() {
        return options;
    }

    public /*@NotNull*/ IdentityProvider getTarget() {
        return target;
    }

    /**
     * The settings are copied through SvnFetchOptions.copy, while the identity provider is shared
     * with this request.
     */
    public FetchRequest copy() {
        return new FetchRequest(options.copy(), target);
    }
}
