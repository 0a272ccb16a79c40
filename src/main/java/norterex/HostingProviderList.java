package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * List of hosting providers labelled by host name.
 */
class HostingProviderList extends TreeModel {
    final HostingProvidersPage owner;

    HostingProviderList(HostingProvidersPage page, String text, Composite composite) {
        super(text, composite);
        this.owner = page;
    }

    /**
     * Fails with an exception if the provider returns a null host, rather than showing an empty
     * label.
     */
    protected String getLabel(HostingProvider provider) {
        if(provider == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            String host = provider.getHost();
            if(host == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return host;
            }
        }
    }

    /**
     * A provider counts as chosen only while the list is enabled, that is, while "My main hosting
     * provider is" is selected.
     */
    public boolean hasSelection() {
        return this.isActive() && super.hasSelection();
    }

    protected String toLabel(Object item) {
        return this.getLabel((HostingProvider)item);
    }
}
