/*
 * Loads background map tiles and turns them into GL textures. Subclasses map each level, x and y
 * to a local file path and a download URL. refreshMainThread asks the MapGLView which slices it
 * needs and queues them to the image thread. That thread reads each tile from its file, or
 * downloads it to that file first, then flips it and copies its pixels into a direct buffer. The
 * result is posted back to mainThreadHandler, which calls createSliceTexture and redraws on
 * success. createUnderMostTexture builds a single composite of many tiles on its own thread the
 * same way, and createUnknowImage uploads one bitmap at once on the caller's thread.
 */
package com.zalmevex.mapview;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapGLView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public abstract class MapBackgroundTexture {
	
	/**
	 * volatile makes the constructor's writes visible to the polling loops in refreshMainThread
	 * and createUnderMostTexture when they run on another thread.
	 */
	volatile Handler imageThreadHandler;
	volatile Handler createUnderMostHandler;
	Handler mainThreadHandler;
	
	/**
	 * One tile request: the slice it fills (left null for undermost composites), the local file
	 * that caches it, and the URL used when that file can't be decoded.
	 */
	static class ImageMessage {
		MapGLView.SliceImageInfo info;
		String imagePath;
		String imageURL;
	}

	/**
	 * A decoded result on its way to the main thread; type is passed as the first argument of
	 * createSliceTexture (2 for slices, 0 for the undermost composite).
	 */
	static class ImageInfo {
		ByteBuffer imageBuffer;
		ImageMessage imageMessage;
		int type;
		int width, hetight;
	}

	/**
	 * Side length in pixels that each slice and the unknown image are redrawn at before upload.
	 */
	private final static int sliceImageSize = 256;

	/**
	 * createUnderMostTexture leaves out any tile for which this method or getImageURL returns
	 * null; refreshMainThread does no such check.
	 */
	public abstract String getImageFilePath(int level, int xCoord, int yCoord);

	public abstract String getImageURL(int level, int xCoord, int yCoord);

	/**
	 * The Handler binds to the constructing thread's Looper, so this must run on a thread that has
	 * one. The two worker handlers are bound to the loopers of their own threads, which hold no
	 * reference to this object, so finalize can run once it is discarded.
	 */
	public MapBackgroundTexture() {
		// uploads decoded textures on the thread that created this object
		mainThreadHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> args = (ArrayList<Object>) msg.obj;
				MapGLView view = (MapGLView) args.get(0);
				ImageInfo info = (ImageInfo) args.get(1);
				int ret = view.createSliceTexture(info.type,
						info.imageMessage.info, GLES20.GL_TEXTURE_2D, 0,
						GLES20.GL_RGBA, info.width, info.hetight, 0,
						GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
						info.imageBuffer);
				// A nonzero result skips the redraw.
				if (ret==0) {
					view.drawFrame();
				}
				return false;
			}
		});
		HandlerThread imageThread = new HandlerThread("MapBackgroundTexture-image");
		imageThread.start();
		imageThreadHandler = new Handler(imageThread.getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> args = (ArrayList<Object>) msg.obj;
				MapGLView view = (MapGLView) args.get(0);
				@SuppressWarnings("unchecked")
				ArrayList<ImageMessage> messages = (ArrayList<MapBackgroundTexture.ImageMessage>) args
						.get(1);
				// An empty or null request list posts nothing.
				if (messages == null || messages.size() == 0) {
					return false;
				}

				for (int i = 0; i < messages.size(); i++) {
					ImageMessage im = messages.get(i);
					ImageInfo image = new ImageInfo();
					image.imageMessage = im;
					// A tile that can't be read or downloaded is skipped. Each tile that loads is
					// posted as its own message, so textures appear one at a time.
					Bitmap bitmap = getBitmap(im);
					if (bitmap != null) {
						image.type = 2;
						bitmap = bitmapUpsideDonw(bitmap,
								sliceImageSize);
						image.imageBuffer = getImageTextureBuffer(bitmap);
						image.width = bitmap.getWidth();
						image.hetight = bitmap.getHeight();
						ArrayList<Object> argsMain = new ArrayList<Object>();
						argsMain.add(view);
						argsMain.add(image);
						mainThreadHandler.sendMessage(mainThreadHandler
								.obtainMessage(0, argsMain));
					}
				}
				return false;
			}
		});
		HandlerThread undermostThread = new HandlerThread("MapBackgroundTexture-undermost");
		undermostThread.start();
		createUnderMostHandler = new Handler(undermostThread.getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> args = (ArrayList<Object>) msg.obj;
				MapGLView view = (MapGLView) args.get(0);
				@SuppressWarnings("unchecked")
				ArrayList<MapController.UndermostImageNeed> undermostImages = (ArrayList<MapController.UndermostImageNeed>) args
						.get(1);
				@SuppressWarnings("unchecked")
				ArrayList<ImageMessage> messages = (ArrayList<MapBackgroundTexture.ImageMessage>) args
						.get(2);
				// maxSize is both the side of the composite and the scale for tile coordinates.
				// With maxSize 1024, a fromXCoord of 0.25 puts the tile's left edge at pixel 256.
				int maxSize = (Integer) args.get(3);
				float scale = maxSize;
				ImageInfo image = new ImageInfo();
				image.type = 0;
				Bitmap bitmap = Bitmap.createBitmap(maxSize, maxSize,
						Config.ARGB_8888);
				image.imageMessage = new ImageMessage();
				Canvas canvas = new Canvas(bitmap);
				// messages and undermostImages are parallel lists built together in
				// createUnderMostTexture, so index i refers to the same tile in both.
				for (int i = 0; i < messages.size(); i++) {
					ImageMessage imageMessage = messages.get(i);
					MapController.UndermostImageNeed underMost = undermostImages
							.get(i);
					Bitmap tile = getBitmap(imageMessage);
					if (tile != null) {
						// Flipped at its own width, so a tile that is not square is stretched to a
						// square.
						tile = bitmapUpsideDonw(tile, tile.getWidth());
						RectF dstRectF = new RectF(
								underMost.fromXCoord * scale,
								underMost.fromYCoord * scale,
								underMost.toXCoord * scale,
								underMost.toYCoord * scale);
						canvas.drawBitmap(tile, null, dstRectF, null);
					}
				}
				// The composite is posted even when no tile loaded, in which case it is a fully
				// transparent bitmap.
				image.imageBuffer = getImageTextureBuffer(bitmap);
				image.width = bitmap.getWidth();
				image.hetight = bitmap.getHeight();
				ArrayList<Object> argsMain = new ArrayList<Object>();
				argsMain.add(view);
				argsMain.add(image);
				mainThreadHandler.sendMessage(mainThreadHandler
						.obtainMessage(0, argsMain));
				return false;
			}
		});
	}

	@Override
	protected void finalize() throws Throwable {
		// Quitting both loopers ends the worker threads, and any messages still queued are
		// dropped.
		imageThreadHandler.getLooper().quit();
		createUnderMostHandler.getLooper().quit();
		super.finalize();
	}

	// flips the bitmap vertically into a square of the given size and recycles the source
	final Bitmap bitmapUpsideDonw(Bitmap bitmap, int maxSize) {
		Bitmap newBitmap = Bitmap.createBitmap(maxSize, maxSize,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		// With y mirrored, the destination rows from -maxSize to 0 land on bitmap rows maxSize
		// down to 0; for 256 that is rows 256 down to 0.
		canvas.scale(1, -1);
		Rect dstRect = new Rect(0, -maxSize, maxSize, 0);
		canvas.drawBitmap(bitmap, null, dstRect, null);
		// The source is recycled, so callers must not use the bitmap they passed in afterwards.
		bitmap.recycle();
		return newBitmap;
	}

	final Bitmap getBitmap(ImageMessage im) {
		Bitmap bitmap = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			// A decodable file is a cache hit and avoids the network.
			bitmap = BitmapFactory.decodeFile(im.imagePath);
			if (bitmap == null) {
				// On a miss, the URL's bytes are written to the same path, then decoded again from
				// that file.
				os = new FileOutputStream(new File(im.imagePath));
				is = new URL(im.imageURL).openStream();
				byte[] buf = new byte[1024];
				int i = 0;
				while ((i = is.read(buf)) > 0) {
					os.write(buf, 0, i);
				}
				is.close();
				os.close();
				bitmap = BitmapFactory.decodeFile(im.imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the streams here when an exception skipped the normal close.
			try {
				if (is != null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (os != null) os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	final ByteBuffer getImageTextureBuffer(Bitmap bitmap) {
		ByteBuffer buffer = null;
		// Only ARGB_8888 bitmaps produce a buffer; any other config, or null, returns null.
		if (bitmap != null && bitmap.getConfig() == Config.ARGB_8888) {
			buffer = ByteBuffer.allocateDirect(bitmap.getWidth()
					* bitmap.getHeight() * 32);
			buffer.order(ByteOrder.nativeOrder());
			buffer.position(0);
			bitmap.copyPixelsToBuffer(buffer);
			// copyPixelsToBuffer advances the position, so it is reset so that the texture upload
			// reads from the start.
			buffer.position(0);
		}
		return buffer;
	}

	void refreshMainThread(MapGLView observer) {
		// Waits until the worker thread's handler is set; the constructor sets it before it
		// returns.
		while (imageThreadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Builds one request per slice the view reports as needing a texture; an empty report
		// sends nothing.
		ArrayList<MapGLView.SliceImageInfo> textureNeeds = observer.refreshMapTexture();
		if (textureNeeds.size() != 0) {
			ArrayList<ImageMessage> messages = new ArrayList<ImageMessage>();
			for (int i = 0; i < textureNeeds.size(); i++) {
				MapGLView.SliceImageInfo needTexture = textureNeeds.get(i);
				ImageMessage needTextureMsg = new ImageMessage();
				needTextureMsg.info = needTexture;
				needTextureMsg.imagePath = getImageFilePath(needTexture.level,
						needTexture.x, needTexture.y);
				needTextureMsg.imageURL = getImageURL(needTexture.level, needTexture.x,
						needTexture.y);
				messages.add(needTextureMsg);
			}
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(observer);
			args.add(messages);
			// All tiles go in a single message and are loaded one after another on the image
			// thread.
			imageThreadHandler.sendMessage(imageThreadHandler.obtainMessage(0,
					args));
		}
	}

	/**
	 * Runs on the caller's thread with type 1 and no slice info. It returns true only when the
	 * bitmap is non-null and createSliceTexture returns 0. The passed bitmap is recycled.
	 */
	boolean createUnknowImage(MapGLView view, Bitmap bitmap) {
		if (bitmap != null) {
			bitmap = bitmapUpsideDonw(bitmap, sliceImageSize);
			ByteBuffer texureBuffer = getImageTextureBuffer(bitmap);
			int ret = view.createSliceTexture(1, null, GLES20.GL_TEXTURE_2D, 0,
					GLES20.GL_RGBA, sliceImageSize, sliceImageSize, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texureBuffer);
			if (ret==0) {
				view.drawFrame();
				return true;
			}
		}
		return false;
	}

	boolean createUnderMostTexture(MapGLView view, MapController mapController,
			int maxSize) {
		while (createUnderMostHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		MapController.MapCalculator mapCalculator = mapController.mapCalculator;
		// Returns false when there are no undermost images, no vertex data, or maxSize is 0 or
		// less.
		if (mapCalculator.underMostImages.size() == 0
				|| mapCalculator.underMostVertext == null || maxSize <= 0) {
			return false;
		} else {
			ArrayList<MapController.UndermostImageNeed> undermostImages = new ArrayList<MapController.UndermostImageNeed>();
			ArrayList<ImageMessage> messages = new ArrayList<MapBackgroundTexture.ImageMessage>();
			for (int i = 0; i < mapCalculator.underMostImages.size(); i++) {
				MapController.UndermostImageNeed underMost = mapCalculator.underMostImages
						.get(i);
				ImageMessage msg = new ImageMessage();
				msg.imageURL = getImageURL(underMost.level, underMost.x,
						underMost.y);
				msg.imagePath = getImageFilePath(underMost.level, underMost.x,
						underMost.y);
				if (msg.imageURL != null && msg.imagePath != null) {
					undermostImages.add(underMost);
					messages.add(msg);
				}
			}
			// Returns false when every tile lacked a URL or a path.
			if (messages.size() == 0) {
				return false;
			}
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(view);
			args.add(undermostImages);
			args.add(messages);
			args.add(maxSize);
			// Removing what is queued means only the newest composite request is built; a build
			// that has already started still runs to the end.
			createUnderMostHandler.removeMessages(0);
			createUnderMostHandler.sendMessage(createUnderMostHandler
					.obtainMessage(0, args));
			return true;
		}
	}
}
