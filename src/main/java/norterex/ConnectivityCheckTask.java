package norterex;

import java.io.IOException;

/**
 * Background check that pushes the selected provider's account, using the entered credentials, to
 * verify connectivity.
 */
final class ConnectivityCheckTask extends BackgroundTask {
    private final HostingProvider hostingProvider;
    private final ProviderSettingsStore settings;
    final SetupPage page;

    public ConnectivityCheckTask(HostingProvider provider, ProviderSettingsStore providerSettings, SetupPage setupPage, TaskOptions options) {
        super(options);
        if(provider == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(providerSettings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(setupPage == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(options == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.hostingProvider = provider;
            this.settings = providerSettings;
            this.page = setupPage;
        }
    }

    protected InitListener execute(ProgressReporter progress, Cancellable cancellable, Context context) {
        if(progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(cancellable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            DefaultProviderSettings account = this.hostingProvider.findAccount(this.settings);

            try {
                this.hostingProvider.pushChange(account, new CredentialedTextSource(null, context), context);
            } catch (IOException ex) {
                return new IoErrorResult(this, ex);
            } catch (AccessCancelledException cancelled) {
                return null;
            }

            return new SuccessResult(this);
        }
    }
}
