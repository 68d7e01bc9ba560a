package com.alritia.uveandroidframework;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies every file of the app's assets, folders included, into the cache folder, then tells the
 * activity that the game is ready (code 1), or that caching failed (code 2).
 */
class AssetCopier extends Thread {
	private UveAndroidFramework activity;
	private File cacheDir;

	AssetCopier(UveAndroidFramework a, File dir) {
		activity = a;
		cacheDir = dir;
	}

	@Override
	public void run() {
		try {
			copy(activity.getAssets(), "", cacheDir);
			activity.messageHandler.sendEmptyMessage(1);
		} catch (IOException e) {
			activity.messageHandler.sendEmptyMessage(2);
		}
	}

	// a path that lists nothing is a file; a listed name may hold folders of its own
	private void copy(AssetManager assets, String path, File target) throws IOException {
		String[] names = assets.list(path);
		if (names.length == 0) {
			target.getParentFile().mkdirs();
			InputStream in = assets.open(path);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} else {
			for (String name : names) {
				copy(assets, path.isEmpty() ? name : path + "/" + name, new File(target, name));
			}
		}
	}
}
