package com.lantarix.meelocker.wallpaper;

import android.graphics.Bitmap;

import com.lantarix.meegasdk.base.app.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * The saved wallpapers, kept in the app's files: the one the live wallpaper draws and the lock
 * screen's. Observers are told after each save.
 */
public class WallpaperHelper {

    private static final Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            // setChanged is protected, and every notification here follows a save.
            setChanged();
            super.notifyObservers(data);
        }
    };

    private WallpaperHelper() {
    }

    /**
     * Saves the picture as the live wallpaper's and, when lockScreen, as the lock screen's too.
     * Returns whether it saved.
     */
    public static boolean setWallpaper(Bitmap bitmap, boolean lockScreen) {
        boolean saved = bitmap != null && save(bitmap, getWallpaperFile(false))
                && (!lockScreen || save(bitmap, getWallpaperFile(true)));
        if (saved) {
            observable.notifyObservers();
        }
        return saved;
    }

    /**
     * Empty while nothing is saved, so the caller falls back to its default picture.
     */
    public static String getWallpaperPath(boolean lockScreen) {
        File file = getWallpaperFile(lockScreen);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public static void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public static void deleteObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    private static File getWallpaperFile(boolean lockScreen) {
        return new File(GlobalConfig.getContext().getFilesDir(), lockScreen ? "wallpaper_lock_screen.jpg" : "wallpaper.jpg");
    }

    private static boolean save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
