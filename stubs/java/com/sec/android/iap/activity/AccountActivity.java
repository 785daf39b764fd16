/*
 * Stand-in for Samsung's account activity (outside code, in the com.sec.android.iap app): answers
 * RESULT_OK when the settings name a signed-in account (samsung.account), else RESULT_CANCELED.
 */
package com.sec.android.iap.activity;

import android.app.Activity;
import android.os.Bundle;

import standins.Standins;

public class AccountActivity extends Activity {
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setResult(Standins.get("samsung.account") != null ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
