package norterex;

/**
 * One message of a status log, and whether it is a warning.
 */
final class StatusMessage
{
    private final String text;
    private final boolean warning;

    public StatusMessage(String text, boolean warning)
    {
        this.text = text;
        this.warning = warning;
    }

    public String getText()
    {
        return text;
    }

    public boolean isWarning()
    {
        return warning;
    }

    /**
     * A list or tree that labels items by toString shows the message text alone.
     */
    @Override
    public String toString()
    {
        return text;
    }
}
