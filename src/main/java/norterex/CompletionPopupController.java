package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * An implementation of content completion.
 */
public abstract class CompletionPopupController {
    private final ProposalProvider provider;
    final Control control;
    final KeyStroke trigger;
    final EditorDocument document;
    /**
     * Null while no popup is open; only the dispose listener clears it again.
     */
    ProposalPopup popup;
    boolean opened;

    protected abstract void applyProposal(CompletionProposal proposal);

    protected abstract boolean isEnabled();
    protected abstract boolean isTriggerChar(char ch);

    /**
     * The listeners are registered on the document's control here and are not removed by this
     * class.
     */
    protected CompletionPopupController(EditorDocument document, ProposalProvider provider, KeyStroke trigger) {
        this.document = document;
        this.provider = provider;
        this.trigger = trigger;
        control = document.getControl();
        PopupEventListener listener = new PopupEventListener(this);
        control.addListener(SWT.KeyDown, listener);
        control.addListener(SWT.Traverse, listener);
        control.addListener(SWT.Modify, listener);
    }

    /**
     * The default is not silent: with no proposals the user hears a beep.
     */
    protected void showPopup() {
        showPopupOrBeep(false);
    }

    final void closePopup() {
        if (popup != null) {
            popup.close();
        }
    }

    /**
     * Does nothing while a popup is open. With no proposals it beeps, unless silent.
     */
    void showPopupOrBeep(boolean silent) {
        if (control.isDisposed()) {
            return;
        }
        // While a popup is open, another request neither recomputes proposals nor beeps.
        if (popup != null) {
            return;
        }
        List proposals = getProposals();
        // A popup is only created when there is at least one proposal.
        if (proposals.size() > 0) {
            popup = new ProposalPopup(this, proposals);
            popup.open();
            // The dispose listener clears popup, so a later call can open a new one.
            popup.getShell().addDisposeListener(new ProposalPopupDisposeListener(this));
        } else if (!silent) {
            control.getDisplay().beep();
        }
    }

    /**
     * Proposals come from the current caret offset and prefix. A disposed control yields an empty
     * list.
     */
    final List getProposals() {
        // The document is not asked for its caret or prefix once its control is disposed.
        if (control.isDisposed()) {
            return Collections.emptyList();
        }

        int caretOffset = document.getCaretOffset();
        String prefix = document.getPrefix();
        return provider.computeProposals(prefix, caretOffset);
    }

    final void scheduleShowPopup() {
        // Deferred to the display thread; the deferred run is silent and rechecks disposal first.
        control.getDisplay().asyncExec(new PopupOpenRunnable(this));
    }

    final boolean isPrefixEmpty() {
        return document.getPrefix().length() == 0;
    }

    /**
     * Suppressed when completion is disabled or any prefix character is a trigger character.
     */
    final boolean isTriggerSuppressed() {
        if (!isEnabled()) {
            return true;
        }
        String prefix = document.getPrefix();
        // One trigger character anywhere in the prefix is enough, e.g. "a.b" when '.' is a
        // trigger.
        for (int index = 0; index < prefix.length(); index++) {
            if (isTriggerChar(prefix.charAt(index))) {
                return true;
            }
        }
        return false;
    }

    final boolean isNotAvailable() {
        if (!isEnabled()) {
            return true;
        }
        // Without a key stroke, completion counts as unavailable even when the field is enabled.
        return trigger == null;
    }
}
