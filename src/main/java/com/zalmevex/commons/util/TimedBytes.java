/*
 * Helpers for cache records whose payload follows a header "<13-digit creation millis>-<lifetime
 * seconds> ", plus Drawable, Bitmap and PNG conversions. The prefix methods add the header,
 * splitTimestamp parses it for isExpired, and the strip methods return what follows the first
 * space. Header-less input passes through the strip methods unchanged and is never expired.
 */
package com.zalmevex.commons.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

class TimedBytes {
	/**
	 * Each byte is compared with the char's code, so this finds ASCII separators; it returns -1 if
	 * the char is absent.
	 */
	private static int indexOfByte(byte[] target, char subj) {
		for (int i = 0; i < target.length; i++) {
			if (target[i] == subj) {
				return i;
			}
		}
		return -1;
	}

	private static String buildTimestamp(int seconds) {
		String timestampStr = "" + System.currentTimeMillis();
		// Pads to at least 13 digits so the '-' sits at index 13, where hasTimestamp looks.
		while (timestampStr.length() < 13) {
			timestampStr = "0" + timestampStr;
		}

		return timestampStr + '-' + seconds + ' ';
	}

	private static byte[] copyRange(byte[] original, int start, int end) {
		final int originalLength = original.length;

		if (start > end) {
			throw new IllegalArgumentException(start + " > " + end);
		}
		// The result always has end - start bytes; positions past the source's end stay zero.
		final int resultLength = end - start;
		final int copyLength = Math.min(originalLength - start, resultLength);
		final byte[] result = new byte[resultLength];
		System.arraycopy(original, start, result, 0, copyLength);
		return result;
	}

	static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();

		// Opaque drawables use RGB_565, 2 bytes per pixel without alpha; others keep alpha in
		// ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	static Bitmap decodeBitmap(byte[] bytes) {
		return bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes,
				0, bytes.length);
	}

	static String prefixWithTimestamp(int timestamp, String original) {
		return buildTimestamp(timestamp) + original;
	}

	static byte[] prefixBytesWithTimestamp(int timestamp, byte[] bytes) {
		byte[] timestampBytes = buildTimestamp(timestamp).getBytes();
		byte[] result = new byte[timestampBytes.length + bytes.length];
		System.arraycopy(timestampBytes, 0, result, 0, timestampBytes.length);
		System.arraycopy(bytes, 0, result, timestampBytes.length, bytes.length);

		return result;
	}

	static boolean isExpiredString(String string) {
		return isExpired(string.getBytes());
	}

	static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] imgBytes = null;
		if (bitmap != null) {
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			// PNG is lossless, so quality 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);
			imgBytes = outstr.toByteArray();
		}
		return imgBytes;
	}

	static Drawable bitmapToDrawable(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		else {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setTargetDensity(bitmap.getDensity());
			return drawable;
		}
	}

	static String stripTimestamp(String timestamped) {
		// Null or header-less strings come back as is; otherwise the text after the first space is
		// returned.
		return timestamped == null || !hasTimestamp(timestamped.getBytes()) ? timestamped
				: timestamped.substring(timestamped.indexOf(' ') + 1,
						timestamped.length());
	}

	static boolean isExpired(byte[] bytes) {
		String[] parts = splitTimestamp(bytes);
		// For example, the header "0000000001000-60 " gives timestamp 1000 and lifetime 60, so the
		// record is expired once now exceeds 1000 + 60 * 1000 = 61000.
		if (parts != null && parts.length == 2) {
			String timeStr = parts[0];
			while (timeStr.startsWith("0")) {
				timeStr = timeStr.substring(1, timeStr.length());
			}
			long timestamp = Long.valueOf(timeStr);
			long expiration = Long.valueOf(parts[1]);
			return System.currentTimeMillis() > (timestamp + (1000 * expiration));
		}
		return false;
	}

	static byte[] stripTimestampBytes(byte[] bytes) {
		if (hasTimestamp(bytes)) {
			// For "0000000001000-60 abc" the first space is at index 16, so bytes 17 onward,
			// "abc", are returned.
			return copyRange(bytes,
					1 + indexOfByte(bytes, ' '), bytes.length);
		} else {
			return bytes;
		}
	}

	private static boolean hasTimestamp(byte[] bytes) {
		// Needs over 15 bytes, a '-' at index 13 and the first space after index 14, so the
		// lifetime field is non-empty.
		if (bytes != null && bytes.length > 13 + 2 && bytes[13] == '-'
				&& indexOfByte(bytes, ' ') > 13 + 1) {
			return true;
		} else {
			return false;
		}
	}

	private static String[] splitTimestamp(byte[] bytes) {
		if (!hasTimestamp(bytes)) {
			return null;
		} else {
			byte[] left = copyRange(bytes, 0, 13);
			byte[] right = copyRange(bytes, 14,
					indexOfByte(bytes, ' '));
			return new String[] { new String(left), new String(right) };
		}
	}
}
