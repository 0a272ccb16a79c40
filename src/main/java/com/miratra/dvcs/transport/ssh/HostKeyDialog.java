package com.miratra.dvcs.transport.ssh;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import norterex.AbstractDialog;
import norterex.ButtonKind;
import norterex.ButtonPanel;
import norterex.Context;
import norterex.GridHelper;
import norterex.LabeledValue;
import norterex.MnemonicAssigner;
import norterex.MessageDialog;
import norterex.MessageDialogKind;
import norterex.WidgetFactory;

@SuppressWarnings("HardCodedStringLiteral")
final class HostKeyDialog extends MessageDialog
{

	private final String host;
	private final int port;
	private final String user;
	private final String fingerprint;
	private final boolean keyChanged;

	/**
	 * Shows a first-time confirmation when firstTime is true and a changed-key warning otherwise;
	 * returns whatever the dialog's open reports, which the caller treats as acceptance.
	 */
	public static boolean confirmHostKey( final Context context, final String host, final int port, final String user, final String fingerprint, final boolean firstTime )
	{
		final AbstractDialog dialog;
		if( firstTime )
			dialog = new HostKeyDialog( host, port, user, fingerprint, false, MessageDialog.questionType, "Please confirm the SSH server fingerprint.", "If you are unsure, contact your administrator.", context );
		else
			dialog = new HostKeyDialog( host, port, user, fingerprint, true, warningType, "The fingerprint of the SSH server has changed!", "This might indicate a server attack. If unsure, contact your administrator.", context );
		return dialog.openConfirm();
	}

	@SuppressWarnings( { "UnnecessaryQualifiedReference" } )
	private HostKeyDialog( final String host, final int port, final String user, final String fingerprint, final boolean keyChanged, final MessageDialogKind questionType, final String question, final String text, final Context context )
	{
		// The dialog is application-modal, so the connecting thread waits on the user's answer
		// before the host key is accepted or rejected.
		super( SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, questionType, "SSH Server Verification", question, text, null, context );
		if( context == null )
			throw new IllegalArgumentException();

		this.host = host;
		this.port = port;
		this.user = user;
		this.fingerprint = fingerprint;
		this.keyChanged = keyChanged;
	}

	@Override
	protected Button createButton( final ButtonPanel buttonPanel, final MnemonicAssigner mnemonicAssigner )
	{
		if( buttonPanel == null )
			throw new IllegalArgumentException();
		if( mnemonicAssigner == null )
			throw new IllegalArgumentException();

		// Accept is the default button only for a first-time key; for a changed key it is demoted,
		// so pressing Enter does not accept a possibly hostile key.
		final Button acceptButton = addButton( "Accept", 2, keyChanged ? ButtonKind.NORMAL : ButtonKind.DEFAULT, buttonPanel, mnemonicAssigner );
		final Button rejectButton = addButton( "Reject", -1, ButtonKind.CANCEL, buttonPanel, mnemonicAssigner );
		// The returned button gets initial focus: Reject when the key changed, Accept otherwise.
		return keyChanged ? rejectButton : acceptButton;
	}

	@Override
	@SuppressWarnings( { "UnusedDeclaration" } )
	protected Control createContent( final Composite parent, final int margin )
	{
		final Composite composite = WidgetFactory.createComposite( parent );

		final LabeledValue serverLabel = LabeledValue.create( "Server", composite );
		serverLabel.setValue( host + ":" + port );

		final LabeledValue fingerPrintLabel = LabeledValue.create( "Fingerprint", composite );
		// The user value is shown as the key type next to the fingerprint.
		fingerPrintLabel.setValue( fingerprint + " (type " + user + ")" );

		final GridHelper gridHelper = new GridHelper( composite );
		gridHelper.stretchColumnAlt();
		gridHelper.leftSpacingWide();

		gridHelper.stretchColumnAlt();
		gridHelper.leftColumn();

		gridHelper.leftSpacingColumn();
		gridHelper.leftColumn();

		gridHelper.leftSpacingColumn();
		gridHelper.leftColumn();

		// Grid rows are grow, gap, preferred, gap, fixed, gap: the question content spans rows 0
		// to 2, the server line sits in row 2 and the fingerprint line in row 4.
		gridHelper.placeControl( super.createContent( composite, margin ), 0, 0, 1, 3 );

		gridHelper.placeWrapper( serverLabel, 2, 0 );
		gridHelper.placeWrapper( fingerPrintLabel, 4, 0 );

		return composite;
	}

}
