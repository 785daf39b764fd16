package com.AlriNia;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives Google Cloud Messaging push broadcasts and starts GcmIntentService with each, holding a
 * partial wake lock until the service hands the intent to completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver
{
	private static final String EXTRA_WAKE_LOCK_ID = "com.AlriNia.wakelockid";
	private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(intent).setComponent(new ComponentName(context, GcmIntentService.class));
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		synchronized (wakeLocks)
		{
			int id = nextId++;
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			if (context.startService(service) == null)
				return;
			PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlriNia:gcm");
			lock.acquire(60 * 1000);
			wakeLocks.put(id, lock);
		}
	}

	/** Releases the wake lock held for an intent this receiver started the service with. */
	public static void completeWakefulIntent(Intent intent)
	{
		synchronized (wakeLocks)
		{
			PowerManager.WakeLock lock = wakeLocks.remove(intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0));
			if (lock != null && lock.isHeld())
				lock.release();
		}
	}
}
