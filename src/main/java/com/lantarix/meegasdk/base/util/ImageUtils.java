package com.lantarix.meegasdk.base.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

public class ImageUtils {

	/**
	 * Held by all three decode methods, so only one decode runs at a time.
	 */
	private static final Object DECODE_LOCK = new Object();

	/**
	 * SRC_IN keeps source pixels only where the destination already has alpha.
	 */
	private static final PorterDuffXfermode SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private static final Paint SRC_IN_PAINT;

	static {
		SRC_IN_PAINT = new Paint();
		SRC_IN_PAINT.setXfermode(SRC_IN_MODE);
	}

	private ImageUtils() {
	}

	/**
	 * ALPHA_8 keeps only the alpha channel; colour is discarded.
	 */
	public static Bitmap convertToAlphaMask(Bitmap bitmap) {
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return resultBitmap;
	}

	/**
	 * Decodes and scales a bitmap image from byte array of data.
	 *
	 * @param maxWidth  Max width to scale to (or zero for unbounded width).
	 * @param maxHeight Max height to scale to (or zero for unbounded height).
	 * @param data      Encoded image data as byte array.
	 * @return Bitmap decoded from byte array of data.
	 */
	public static Bitmap decodeByteArray(int maxWidth, int maxHeight, byte[] data) {
		synchronized (DECODE_LOCK) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			Bitmap result;
			if (maxWidth == 0 && maxHeight == 0) {
				result = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			} else {
				// If we have to resize this image, first get the natural bounds.
				decodeOptions.inJustDecodeBounds = true;
				// A bounds-only decode returns no bitmap but fills outWidth and outHeight.
				BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
				int actualWidth = decodeOptions.outWidth;
				int actualHeight = decodeOptions.outHeight;

				// Then compute the dimensions we would ideally like to decode to.
				int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
				// Arguments are swapped so the same helper computes the height.
				int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

				// Decode to the nearest power of two scaling factor.
				decodeOptions.inJustDecodeBounds = false;
				// E.g. 1000x800 with desired 300x240: sample size 2 decodes 500x400, which
				// resizeBitmapIfNecessary then scales to 300x240.
				decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
				// May be null for undecodable data; the resize step passes null through.
				Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

				// If necessary, scale down to the maximal acceptable size.
				result = resizeBitmapIfNecessary(desiredWidth, desiredHeight, tempBitmap);
			}

			return result;
		}
	}

	/**
	 * Decodes and scales a bitmap image from file.
	 *
	 * @param maxWidth  Max width to scale to (or zero for unbounded width).
	 * @param maxHeight Max height to scale to (or zero for unbounded height).
	 * @param   pathName The pathname of the file to be decoded.
	 * @return Bitmap decoded from file.
	 */
	public static Bitmap decodeFile(int maxWidth, int maxHeight, String pathName) {
		synchronized (DECODE_LOCK) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			Bitmap result;
			if (maxWidth == 0 && maxHeight == 0) {
				result = BitmapFactory.decodeFile(pathName, decodeOptions);
			} else {
				// If we have to resize this image, first get the natural bounds.
				decodeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathName, decodeOptions);
				int actualWidth = decodeOptions.outWidth;
				int actualHeight = decodeOptions.outHeight;

				// Then compute the dimensions we would ideally like to decode to.
				int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
				int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

				// Decode to the nearest power of two scaling factor.
				decodeOptions.inJustDecodeBounds = false;
				decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
				Bitmap tempBitmap = BitmapFactory.decodeFile(pathName, decodeOptions);

				// If necessary, scale down to the maximal acceptable size.
				result = resizeBitmapIfNecessary(desiredWidth, desiredHeight, tempBitmap);
			}
			return result;
		}
	}

    public static Bitmap decodeResouce(int maxWidth, int maxHeight, Resources res, int id) {
        synchronized (DECODE_LOCK) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            Bitmap result;
            if (maxWidth == 0 && maxHeight == 0) {
                result = BitmapFactory.decodeResource(res, id, decodeOptions);
            } else {
                // If we have to resize this image, first get the natural bounds.
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, id, decodeOptions);
                int actualWidth = decodeOptions.outWidth;
                int actualHeight = decodeOptions.outHeight;

                // Then compute the dimensions we would ideally like to decode to.
                int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
                int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

                // Decode to the nearest power of two scaling factor.
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                Bitmap tempBitmap = BitmapFactory.decodeResource(res, id, decodeOptions);

                // If necessary, scale down to the maximal acceptable size.
                result = resizeBitmapIfNecessary(desiredWidth, desiredHeight, tempBitmap);
            }

            return result;
        }
    }

	/**
	 * Returns the largest power-of-two divisor for use in downscaling a bitmap
	 * that will not result in the scaling past the desired dimensions.
	 *
	 * @param actualWidth   Actual width of the bitmap
	 * @param actualHeight  Actual height of the bitmap
	 * @param desiredWidth  Desired width of the bitmap
	 * @param desiredHeight Desired height of the bitmap
	 */
	private static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		// The smaller ratio is used so the decoded image is never smaller than desired in either
		// dimension.
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		// E.g. a ratio of 3.3 stops at n = 2, since 4 > 3.3; any ratio below 2 gives 1.
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	@SuppressLint("NewApi")
	public static int getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from HONEYCOMB_MR1; older versions compute the same value from row
		// bytes times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 *
	 * @param maxPrimary         Maximum size of the primary dimension.
	 * @param maxSecondary       Maximum size of the secondary dimension.
	 * @param actualPrimary      Actual size of the primary dimension.
	 * @param actualSecondary    Actual size of the secondary dimension.
	 */
	private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
	                                       int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if (maxPrimary == 0 && maxSecondary == 0) {
			// Both limits zero: no scaling.
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling ratio.
		if (maxPrimary == 0) {
			// E.g. maxSecondary 200, actualSecondary 800, actualPrimary 400 gives 100.
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			// With the secondary side unbounded, the primary simply takes its maximum.
			return maxPrimary;
		}

		// E.g. maxes 300x300 for a 1000x500 image: width stays 300, while for height 300 * 2 = 600
		// > 300, so it becomes 150; the result 300x150 keeps the aspect ratio.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * The mask is stretched to the source size, and the result keeps source pixels only where the
	 * mask has alpha. If either is null the source is returned unchanged.
	 */
	public static Bitmap maskBitmap(Bitmap source, Bitmap mask) {
		Bitmap result = source;

		if (source != null && mask != null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// The mask must be drawn first, as the destination the SRC_IN paint tests against.
			canvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Rect(0, 0, source.getWidth(), source.getHeight()), null);
			canvas.drawBitmap(source, 0, 0, SRC_IN_PAINT);
		}
		return result;
	}

	/**
	 * Scales the bitmap to the given width and height if required.
	 *
	 * @param desiredWidth  The desired width.
	 * @param desiredHeight The desired height.
	 * @param bitmap        The Bitmap to be resized
	 * @return The scaled Bitmap
	 */
	private static Bitmap resizeBitmapIfNecessary(int desiredWidth, int desiredHeight, Bitmap bitmap) {
		// Only shrinks, and only when either side exceeds the target.
		Bitmap result = bitmap;
		if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
			result = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
			// The input is recycled after scaling, so callers must use only the returned bitmap.
			bitmap.recycle();
		}

		return result;
	}

}
