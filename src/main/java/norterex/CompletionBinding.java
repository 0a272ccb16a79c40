package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Binds completion to a text field: the key stroke, or a typed trigger character, shows the
 * provider's proposals for the text before the caret, and a chosen proposal is handed to accept.
 */
abstract class CompletionBinding extends CompletionPopupController {
  private final TextField field;

  protected CompletionBinding( TextField field, CompletionProvider provider, KeyStroke keyStroke ) {
    super( new FieldDocument( field ), new ProviderAdapter( provider ), keyStroke );
    this.field = field;
  }

  /**
   * Puts the chosen proposal into the field.
   */
  protected abstract void accept( @NotNull ProposalItem proposal );

  /**
   * Whether a single proposal is taken at once instead of being shown.
   */
  protected abstract boolean autoInsert();

  @Override
  protected final void applyProposal( CompletionProposal proposal ) {
    // Every proposal here comes from ProviderAdapter, so it is always an ItemProposal.
    accept( ( ( ItemProposal )proposal ).item );
  }

  @Override
  protected boolean isEnabled() {
    Control control = field.getControl();
    // Disposal is checked first because SWT throws when a disposed widget is asked whether it is
    // enabled.
    return !control.isDisposed() && control.isEnabled();
  }

  @Override
  protected void showPopup() {
    // Proposals opened by the key stroke also go through autoInsert.
    showProposals();
  }

  /**
   * Shows the proposals for the current text, or takes the only one when autoInsert is set.
   */
  final void showProposals() {
    List proposals = getProposals();
    // Exactly one proposal with autoInsert is applied without a popup; none or several go to
    // showPopupOrBeep, which beeps on none.
    if( proposals.size() == 1 && autoInsert() ) {
      applyProposal( ( CompletionProposal )proposals.get( 0 ) );
    }
    else {
      showPopupOrBeep( false );
    }
  }

  /**
   * The field as the popup reads it: the prefix is the text before the caret.
   */
  private static final class FieldDocument implements EditorDocument {
    private final TextField field;

    FieldDocument( TextField field ) {
      this.field = field;
    }

    public Control getControl() {
      return field.getControl();
    }

    public int getCaretOffset() {
      return field.getCaretPosition();
    }

    public String getPrefix() {
      String text = field.getText();
      // The caret is capped at the text length, e.g. caret 5 in "abc" gives "abc" instead of an
      // out-of-range substring.
      return text.substring( 0, Math.min( field.getCaretPosition(), text.length() ) );
    }
  }

  private static final class ProviderAdapter implements ProposalProvider {
    private final CompletionProvider provider;

    ProviderAdapter( CompletionProvider provider ) {
      this.provider = provider;
    }

    @NotNull
    public List computeProposals( @NotNull String text, int offset ) {
      List items = provider.complete( text, offset );
      List proposals = new ArrayList( items.size() );
      for( Object item : items ) {
        // The provider must return ProposalItems, or this cast throws ClassCastException.
        proposals.add( new ItemProposal( ( ProposalItem )item ) );
      }
      return proposals;
    }
  }

  /**
   * A proposal item as the popup lists it; it replaces the whole text.
   */
  private static final class ItemProposal implements CompletionProposal {
    final ProposalItem item;

    ItemProposal( ProposalItem item ) {
      this.item = item;
    }

    public String getDisplayText() {
      // A Proposal's description is listed when it has one; otherwise the content itself is shown.
      if( item instanceof Proposal && ( ( Proposal )item ).getDescription() != null ) {
        return ( ( Proposal )item ).getDescription();
      }
      return item.getContent();
    }

    public int getStart() {
      // A start of 0 makes the replacement cover the whole text, not just the prefix.
      return 0;
    }

    public String getReplacement() {
      return item.getContent();
    }
  }
}
