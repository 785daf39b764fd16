/*
 * Stand-in for the Facebook SDK's login activity: asks the user to grant the permissions in its
 * extra; Allow answers RESULT_OK, anything else RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class LoginActivity extends Activity {
	static final String PERMISSIONS = "com.facebook.permissions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setMessage("Allow this app to: " + getIntent().getStringArrayListExtra(PERMISSIONS))
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_OK);
						finish();
					}
				})
				.setNegativeButton("Don't allow", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
