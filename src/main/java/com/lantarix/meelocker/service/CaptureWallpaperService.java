/*
 * Runs a live wallpaper that shows the app's selected wallpaper image, scaled to cover the whole
 * surface and centered. Each engine decodes the image in a background AsyncTask, stores it in
 * mBitmap on the main thread, and then draws it. It reloads whenever WallpaperHelper notifies its
 * observers, and redraws from the stored bitmap when the surface changes. The engine registers as
 * an observer in onCreate and unregisters in onDestroy.
 */
package com.lantarix.meelocker.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.lantarix.meegasdk.base.util.ImageUtils;
import com.lantarix.meelocker.wallpaper.WallpaperHelper;

import java.util.Observable;
import java.util.Observer;

public class CaptureWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new CaptureWallpaperEngine();
    }

    private class CaptureWallpaperEngine extends Engine implements Observer {
        private final Rect mBounds = new Rect();
        private final Matrix mMatrix = new Matrix();

        /**
         * Null until a load completes, or after a load that returned null; drawToSurface does
         * nothing while it is null.
         */
        private Bitmap mBitmap;


        private void drawToSurface() {
            if (mBitmap != null) {
                final SurfaceHolder surfaceHolder = getSurfaceHolder();
                Canvas canvas = null;
                final Rect bounds = surfaceHolder.getSurfaceFrame();
                mBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

                final int bitmapWidth = mBitmap.getWidth();
                final int bitmapHeight = mBitmap.getHeight();
                final int canvasWidth = bounds.width();
                final int canvasHeight = bounds.height();

                try {
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        // Scale the bitmap to fill the surface and center it along the overflowing axis
                        float imageScaledWidth = bitmapWidth;
                        float imageScaledHeight = bitmapHeight;
                        float scale;
                        float dx = 0, dy = 0;
                        // Compares aspect ratios by cross-multiplying. A 1000x500 bitmap on a
                        // 500x1000 surface gives 1,000,000 > 250,000, so height decides: scale 2,
                        // scaled width 2000, dx -750, which crops equally on the left and right.
                        if (bitmapWidth * canvasHeight > canvasWidth * bitmapHeight) {
                            scale = canvasHeight / imageScaledHeight;
                            dx = (canvasWidth - imageScaledWidth * scale) * 0.5f;
                        } else {
                            scale = canvasWidth / imageScaledWidth;
                            dy = (canvasHeight - imageScaledHeight * scale) * 0.5f;
                        }

                        mMatrix.setScale(scale, scale);
                        mMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

                        canvas.drawBitmap(mBitmap, mMatrix, null);
                    }
                } finally {
                    // Only a canvas that was actually locked is unlocked, and posting it is what
                    // shows the frame.
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        /**
         * Each call starts its own task, so overlapping loads can finish in any order, and the
         * last one to finish sets the bitmap.
         */
        private void loadWallpaperBitmap() {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    String wallPath = WallpaperHelper.getWallpaperPath(false);
                    return ImageUtils.decodeFile(0, 0, wallPath);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    mBitmap = result;
                    drawToSurface();
                }
            }.execute();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Because the engine observes before the first load, a wallpaper change during that
            // load starts another one.
            WallpaperHelper.addObserver(this);
            loadWallpaperBitmap();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // A new or resized surface is blank until drawn again.
            drawToSurface();
        }

        @Override
        public void onDestroy() {
            WallpaperHelper.deleteObserver(this);
            super.onDestroy();
        }

        @Override
        public void update(Observable observable, Object data) {
            // The notification's data is ignored; the image is always reread from
            // WallpaperHelper's current path.
            loadWallpaperBitmap();
        }
    }
}
