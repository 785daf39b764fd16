/*
 * Stand-in for Samsung's in-app purchase service (outside code, in the com.sec.android.iap app):
 * the AIDL-shaped interface the game binds to, and Host, the service behind it. It serves the
 * catalogue of standins.properties (samsung.items, samsung.item.ID = name|price|description) and
 * answers init and the item list with the statuses set there (samsung.initStatus,
 * samsung.listStatus). Its inbox holds only the purchases the payment stand-in issued, which it
 * does only when a test has set it to paid.
 */
package com.store.billing.iap;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sec.android.iap.activity.PaymentMethodListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import standins.Standins;

public interface IapService extends IInterface {
	Bundle init(int mode) throws RemoteException;

	Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType) throws RemoteException;

	Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate) throws RemoteException;

	/** A catalogue item as the service's JSON keys, or null when the settings have no such item. */
	static Map<String, Object> item(String id) {
		String v = Standins.get("samsung.item." + id);
		if (v == null)
			return null;
		String[] f = (v + "||").split("\\|", -1);
		Map<String, Object> m = new HashMap<>();
		m.put("mItemId", id);
		m.put("mItemName", f[0]);
		m.put("mItemPriceString", f[1]);
		m.put("mItemDesc", f[2]);
		return m;
	}

	class Host extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return new com.b.a.a.b() {
				public Bundle init(int mode) {
					return status("samsung.initStatus");
				}

				public Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType) {
					Bundle b = status("samsung.listStatus");
					if (b.getInt("STATUS_CODE") == 0) {
						List<String> ids = Standins.list("samsung.items");
						ArrayList<String> out = new ArrayList<>();
						for (int i = startNum; i <= Math.min(endNum, ids.size()); i++)
							out.add(new JSONObject(item(ids.get(i - 1))).toString());
						b.putStringArrayList("RESULT_LIST", out);
					}
					return b;
				}

				public Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate) {
					Bundle b = new Bundle();
					ArrayList<String> out = new ArrayList<>();
					List<String[]> all = new ArrayList<>(PaymentMethodListActivity.receipts.values());
					for (int i = startNum; i <= Math.min(endNum, all.size()); i++)
						out.add(new JSONObject(item(all.get(i - 1)[1])).toString());
					b.putInt("STATUS_CODE", 0);
					b.putStringArrayList("RESULT_LIST", out);
					return b;
				}

				private Bundle status(String key) {
					Bundle b = new Bundle();
					int code = Integer.parseInt(Standins.get(key));
					b.putInt("STATUS_CODE", code);
					b.putString("ERROR_STRING", code == 0 ? "" : Standins.get("samsung.errorString"));
					b.putString("IAP_UPGRADE_URL", Standins.get("samsung.upgradeUrl"));
					return b;
				}
			};
		}
	}
}
