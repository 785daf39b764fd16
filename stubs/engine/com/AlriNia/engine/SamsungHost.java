/*
 * Host wiring for Samsung IAP, not project code: the com.sec.android.iap app is installed
 * (unsigned, so IapHelper.hasSamsungSignature refuses it), its IAP service (the stand-in
 * IapService.Host) is bindable by the action the game binds with, and the receipt server answers
 * on 127.0.0.1 (samsung.verifyUrl, the verify URL the payment stand-in hands out).
 */
package com.AlriNia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sec.android.iap.activity.PaymentMethodListActivity;
import com.store.billing.iap.IapService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

import standins.Standins;

public final class SamsungHost {
	private static String url;

	private SamsungHost() {
	}

	public static void install(Application app) {
		PackageInfo iap = new PackageInfo();
		iap.packageName = "com.sec.android.iap";
		iap.applicationInfo = new ApplicationInfo();
		iap.applicationInfo.packageName = iap.packageName;
		shadowOf(app.getPackageManager()).installPackage(iap);
		Intent bind = new Intent("com.sec.android.iap.service.iapService").setPackage(iap.packageName);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(iap.packageName, IapService.Host.class.getName()),
				Robolectric.setupService(IapService.Host.class).onBind(bind));
		Standins.set("samsung.verifyUrl", start() + "/verify?app=" + app.getPackageName());
	}

	/** Starts the receipt server once; its base URL. */
	public static synchronized String start() {
		if (url == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/verify", x -> {
					String id = null;
					for (String p : String.valueOf(x.getRequestURI().getQuery()).split("&"))
						if (p.startsWith("purchaseID="))
							id = p.substring(11);
					byte[] body = PaymentMethodListActivity.verify(id).getBytes(StandardCharsets.UTF_8);
					x.sendResponseHeaders(200, body.length);
					try (OutputStream out = x.getResponseBody()) {
						out.write(body);
					}
				});
				server.start();
				url = "http://127.0.0.1:" + server.getAddress().getPort();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return url;
	}
}
