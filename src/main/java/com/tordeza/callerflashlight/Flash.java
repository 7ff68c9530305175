/*
 * Blinks the camera flash as a torch. All state is static, so every Flash instance drives the same
 * camera; the constructor ignores its context and every camera change is synchronized. After
 * releaseCam the next blink opens the camera again.
 */
package com.tordeza.callerflashlight;

import android.content.Context;
import android.hardware.Camera;

/**
 * The torch, through one shared camera opened on first use. gotCam tells whether the last
 * enableFlash had the camera; the running counter lets the last task release it.
 */
public class Flash {
    private static Camera camera;
    private static int running = 0;
    public static volatile boolean gotCam = false;

    public Flash(Context context) {
    }

    public static synchronized void incRunning() {
        running++;
    }

    public static synchronized void decRunning() {
        running--;
    }

    public static synchronized int getRunning() {
        return running;
    }

    public static synchronized void releaseCam() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private static synchronized boolean setFlashMode(String mode) {
        try {
            // Camera.open throws a RuntimeException when the camera is busy and returns null when
            // there is no back camera; that null then fails on getParameters, and both reach the
            // catch with camera still null so the next call tries again.
            if (camera == null) camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Lights the torch for on ms, then darkens it for off ms.
     */
    public void enableFlash(long on, long off) {
        gotCam = setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        try {
            Thread.sleep(on);
            if (gotCam) setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            Thread.sleep(off);
        } catch (InterruptedException e) {
            // An interrupt during either sleep still darkens the torch before returning.
            if (gotCam) setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }
}
