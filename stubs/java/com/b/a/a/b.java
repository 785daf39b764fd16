/*
 * Stand-in for the IAP service's AIDL stub (outside code, obfuscated as com.b.a.a.b): a binder that
 * carries an IapService, and a(IBinder), its asInterface. Only a binder of this process (the
 * stand-in service's) gives a service; any other gives null.
 */
package com.b.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.store.billing.iap.IapService;

public abstract class b extends Binder implements IapService {
	private static final String DESCRIPTOR = "com.store.billing.iap.IapService";

	public b() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public static IapService a(IBinder binder) {
		IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof IapService ? (IapService) local : null;
	}
}
