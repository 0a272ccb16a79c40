package norterex;

public class FetchRequest {
    private final /*@NotNull*/ FetchSettings2 options;
    private final /*@NotNull*/ IdentityProvider target;

    /**
     * Fresh default settings with the default identity.
     */
    public /*@NotNull*/ static FetchRequest createDefault() {
        return new FetchRequest(new FetchSettings2(), /*@NotNull*/ IdentityProvider.DEFAULT);
    }

    public FetchRequest(/*@NotNull*/ FetchSettings2 options, /*@NotNull*/ IdentityProvider target) {
        this.options = options;
        this.target = target;
    }

    public /*@NotNull*/ FetchSettings2 getOptions() {
		/*@NotNull*/
        FetchSettings2 options2 = options;
        return options2;
    }

    public /*@NotNull*/ IdentityProvider getTarget() {
		/*@NotNull*/
        IdentityProvider target2 = target;
        return target2;
    }

    /**
     * The settings are copied through FetchSettings2.copy, while the identity provider is shared
     * with this request.
     */
    public FetchRequest copy() {
        return new FetchRequest(options.copy(), target);
    }
}
