/*
 * Dialog button handler that closes the alert dialog held by the given ChangePasswordTask,
 * whichever button was pressed.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final ChangePasswordTask task;

	DialogDismissListener(ChangePasswordTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.task.alertDialog.dismiss();
	}
}
