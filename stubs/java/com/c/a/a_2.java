/*
 * Stand-in for the cloud-save library (obfuscated name com.c.a.a_2) and the game's save server
 * behind it. The server keeps the files under the folder in the setting cloud.folder, in
 * APP/USER_ID/FILE_ID/NAME (a new name gets the next id); downloads go to the app's files folder.
 * Answers come on the main thread after the call, as a network round trip would.
 */
package com.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import standins.Standins;

public class a_2 {
	private static final int NOT_FOUND = 404;

	private final Context context;

	public a_2(Context context) {
		this.context = context;
	}

	/** Lists the user's saved files. */
	public void a(String id, String token, String app, final b listener) {
		final List<c> files = new ArrayList<>();
		for (File dir : dirs(app, id))
			files.add(new c(Integer.parseInt(dir.getName()), (int) dir.listFiles()[0].length()));
		later(new Runnable() {
			public void run() {
				listener.a(files.toArray(new c[0]), files.isEmpty() ? NOT_FOUND : 0);
			}
		});
	}

	/** Uploads the local file as cloudName, replacing the user's file of that name. */
	public void a(String localPath, String cloudName, String id, String token, String app, d listener) {
		File dir = find(app, id, cloudName);
		if (dir == null) {
			int next = 1;
			for (File d : dirs(app, id))
				next = Math.max(next, Integer.parseInt(d.getName()) + 1);
			dir = new File(user(app, id), String.valueOf(next));
		}
		boolean ok;
		try {
			dir.mkdirs();
			Files.copy(new File(localPath).toPath(), new File(dir, cloudName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			ok = true;
		} catch (IOException e) {
			dir.delete();
			ok = false;
		}
		answer(listener, ok);
	}

	/** Downloads the user's file cloudName into the app's files folder. */
	public void a(String cloudName, String id, String token, String app, d listener) {
		File dir = find(app, id, cloudName);
		boolean ok = dir != null;
		try {
			if (ok)
				Files.copy(new File(dir, cloudName).toPath(), new File(context.getFilesDir(), cloudName).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			ok = false;
		}
		answer(listener, ok);
	}

	private static File user(String app, String id) {
		return new File(new File(Standins.get("cloud.folder"), app), id);
	}

	private static List<File> dirs(String app, String id) {
		List<File> out = new ArrayList<>();
		File[] all = user(app, id).listFiles();
		if (all != null)
			for (File dir : all)
				if (dir.isDirectory() && dir.list().length > 0)
					out.add(dir);
		return out;
	}

	private static File find(String app, String id, String name) {
		for (File dir : dirs(app, id))
			if (new File(dir, name).isFile())
				return dir;
		return null;
	}

	private static void answer(final d listener, final boolean ok) {
		later(new Runnable() {
			public void run() {
				listener.a(ok);
			}
		});
	}

	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
