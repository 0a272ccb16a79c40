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
		/*@NotNull*/
        SvnFetchOptions options2 = options;
        return options2;
    }

    public /*@NotNull*/ IdentityProvider getTarget() {
		/*@NotNull*/
        IdentityProvider target2 = target;
        return target2;
    }

    /**
     * The settings are copied through SvnFetchOptions.copy, while the identity provider is shared
     * with this request.
     */
    public FetchRequest copy() {
        return new FetchRequest(options.copy(), target);
    }
}
