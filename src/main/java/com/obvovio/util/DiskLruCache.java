/*
 * Keeps each entry as a file in one directory, named by the hex MD5 of its key, and uses file
 * modification times as the record of use. put writes through a temp file and then trims; get
 * touches the file before decoding it; trim deletes the files touched longest ago until the total
 * fits.
 */
package com.obvovio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture files in one folder, one per key (named by the key's MD5). Reading an entry marks it as
 * recently used; past maxBytes the least recently used files are deleted.
 */
public class DiskLruCache {
	private final File mDir;
	private final long mMaxBytes;

	private DiskLruCache(File dir, long maxBytes) {
		mDir = dir;
		mMaxBytes = maxBytes;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		cacheDir.mkdirs();
		return new DiskLruCache(cacheDir, maxByteSize);
	}

	/** Stores the bytes of in (e.g. a downloaded picture) under key. */
	public void put(String key, InputStream in) throws IOException {
		// The temp file is made in the cache folder so the rename below stays on one file system.
		File tmp = File.createTempFile("put", null, mDir);
		try {
			try (OutputStream out = new FileOutputStream(tmp)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			}
			if (!tmp.renameTo(fileFor(key))) {
				throw new IOException("cannot store " + key);
			}
		} finally {
			// After a successful rename tmp no longer exists; after a failure this removes the
			// partial file.
			tmp.delete();
		}
		// The trim counts every file in the folder, including the one just stored.
		trim();
	}

	/** The full-size bitmap stored under key, or null. */
	public Bitmap get(String key) {
		return get(key, 0);
	}

	/**
	 * The bitmap under key halved while both sides stay at least size (0 keeps the full size), or
	 * null.
	 */
	public Bitmap get(String key, int size) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the dimensions, without allocating pixels.
		BitmapFactory.decodeFile(file.getPath(), options);
		// Example: 1600x1200 with size 300: sample 2 gives 800x600 and 4 gives 400x300, but 8
		// would give 200x150, below 300, so 4 is used.
		int sample = 1;
		while (size > 0 && options.outWidth / (sample * 2) >= size
				&& options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	public void clearCache() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private synchronized void trim() {
		File[] files = mDir.listFiles();
		if (files == null) {
			return;
		}
		final Map<File, Long> used = new HashMap<File, Long>();
		long total = 0;
		for (File file : files) {
			used.put(file, file.lastModified());
			total += file.length();
		}
		// Times are taken before sorting so the order stays consistent even if a file is touched
		// meanwhile; the oldest come first.
		Arrays.sort(files, (a, b) -> Long.compare(used.get(a), used.get(b)));
		// Deletes from the oldest until the total fits; e.g. 12 MB against a 10 MB limit drops old
		// files until at most 10 MB remain.
		for (int i = 0; total > mMaxBytes && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private File fileFor(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					key.getBytes(StandardCharsets.UTF_8));
			// Positive hex of the digest; leading zero digits are dropped, so a name can be
			// shorter than 32 characters.
			return new File(mDir, new BigInteger(1, digest).toString(16));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
