package norterex;

final class SetupFinishAction
    extends LicenseChoicePage
{
    /**
     * The super call runs before the null checks, so the superclass receives the arguments before
     * any of them is checked.
     */
    public SetupFinishAction(String title, SetupPage parent, Context context, int helpId, LicenseTypeNames data, PropertyStore properties)
    {
        super(title, parent, context, helpId, data, properties);
        if (title == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (data == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (properties == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
    }
    
    @Override
    public void onNextPressed()
    {
        // When validation fails, the wizard does not advance.
        if (!this.validateInput()) {
            return;
        }
        ((SetupPage)getOwner()).notifyEnter();
    }
    
    @Override
    public void onFinishPressed()
    {
        // Finishing behaves exactly like Next, so both paths apply the same validation.
        this.onNextPressed();
    }
}
