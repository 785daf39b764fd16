/*
 * Stand-in for Samsung's payment activity and its receipt server's answer (outside code, in the
 * com.sec.android.iap app and on Samsung's servers). It answers unpaid: RESULT_CANCELED with the
 * refusal status of the settings (samsung.refusedStatus). Only tests may set paid: then it issues
 * a purchase of a catalogue item (a purchase id and a payment id) and answers RESULT_OK with the
 * purchase as RESULT_OBJECT JSON, whose verify URL is samsung.verifyUrl. verify() is the receipt
 * server's answer: valid only for a purchase it issued.
 */
package com.sec.android.iap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.store.billing.iap.IapService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import standins.Standins;

public class PaymentMethodListActivity extends Activity {
	/** Set only by tests. */
	public static boolean paid;
	/** Issued purchases: purchase id -> {payment id, item id}. */
	public static final Map<String, String[]> receipts = new ConcurrentHashMap<>();

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		Intent in = getIntent(), out = new Intent();
		String itemId = in.getStringExtra("ITEM_ID");
		Map<String, Object> item = IapService.item(itemId);
		out.putExtra("THIRD_PARTY_NAME", in.getStringExtra("THIRD_PARTY_NAME"));
		out.putExtra("ITEM_ID", itemId);
		if (paid && item != null) {
			String purchaseId = UUID.randomUUID().toString(), paymentId = UUID.randomUUID().toString();
			receipts.put(purchaseId, new String[] { paymentId, itemId });
			item.put("mPurchaseId", purchaseId);
			item.put("mPaymentId", paymentId);
			item.put("mVerifyUrl", Standins.get("samsung.verifyUrl"));
			out.putExtra("STATUS_CODE", 0);
			out.putExtra("RESULT_OBJECT", new JSONObject(item).toString());
			setResult(RESULT_OK, out);
		} else {
			out.putExtra("STATUS_CODE", Integer.parseInt(Standins.get("samsung.refusedStatus")));
			out.putExtra("ERROR_STRING", Standins.get("samsung.errorString"));
			setResult(RESULT_CANCELED, out);
		}
		finish();
	}

	/** The receipt server's JSON answer for a purchase id. */
	public static String verify(String purchaseId) {
		String[] r = purchaseId == null ? null : receipts.get(purchaseId);
		Map<String, Object> m = new HashMap<>();
		m.put("status", String.valueOf(r != null));
		if (r != null) {
			m.put("paymentId", r[0]);
			m.put("itemId", r[1]);
		}
		return new JSONObject(m).toString();
	}
}
