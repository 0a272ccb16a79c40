package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * A page to present the user with two choices.
 */
public final class TwoChoicePage extends MessageDialog
{
    private final String firstText;
    private final String secondText;
    private final String thirdText;
    private final boolean returnFirst;
    private final boolean secondIsDefault;

    /**
     * Creates a dialog with buttons labelled with the given texts.
     *
     * @param   title       the title, or null
     * @param   text        the message
     * @param   detail      the detail text
     * @param   firstText   the text of the first choice button
     * @param   secondText  the text of the second choice button
     * @param   returnFirstChoice   whether to return the first button
     * @param   secondIsDefault     whether the second button is the default
     * @param   context             the current context
     * @return  the page
     */
    @NotNull
    public static PageHandle create( String title, String text, String detail,
                                      String firstText, String secondText, boolean returnFirstChoice,
                                      boolean secondIsDefault, @NotNull Context context )
    {
        TwoChoicePage page = new TwoChoicePage( title, text, detail, firstText, secondText, DialogStrings.getCancelText(), returnFirstChoice, secondIsDefault, context );
        return page;
    }

    private TwoChoicePage( String title, String text, String detail,
                            String firstText, String secondText, String thirdText,
                            boolean returnFirstChoice, boolean secondIsDefault, @NotNull Context context )
    {
        // A default second choice makes this a warning dialog instead of a question.
        super( secondIsDefault ? warningType : questionType, title, text, detail, context );
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.returnFirst = returnFirstChoice;
        this.secondIsDefault = secondIsDefault;
    }

    @Override
    protected Button createButton( @NotNull ButtonPanel buttonPanel, @NotNull MnemonicAssigner mnemonics )
    {
        // Result ids: 8 for the first choice, 4 for the second and -1 for cancel.
        Button choice1 = addButton( firstText, 8, ButtonKind.NORMAL, buttonPanel, mnemonics );
        Button choice2 = addButton( secondText, 4, secondIsDefault ? ButtonKind.DEFAULT : ButtonKind.NORMAL, buttonPanel, mnemonics );

        addButton( thirdText, -1, ButtonKind.SECONDARY, buttonPanel, null );

        // The returned button is the one highlighted as default, independent of secondIsDefault's
        // button kind.
        return returnFirst ? choice1 : choice2;
    }
}
