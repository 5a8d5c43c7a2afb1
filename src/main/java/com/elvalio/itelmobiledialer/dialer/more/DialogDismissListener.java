package com.elvalio.itelmobiledialer.dialer.more;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final ChangePasswordTask dialog;

	DialogDismissListener(ChangePasswordTask dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.alertDialog.dismiss();
	}
}
