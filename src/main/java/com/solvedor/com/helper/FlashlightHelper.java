/*
 * Drives the rear camera's flash as a torch, steady or blinking, through the legacy Camera API.
 * The constructor opens the camera only if the device reports both camera and flash features. If
 * either is missing or opening fails, camera stays null and every public method does nothing.
 * Blinking uses a CountDownTimer that toggles the torch and restarts itself each time it finishes.
 * release() frees the camera, and after that the release flag stops on, off and startBlink from
 * touching it.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.CountDownTimer;

/**
 * Help work with hardware flashlight
 */
public class FlashlightHelper {

    /**
     * Length of the timer in milliseconds, also used as the tick interval. Each finish flips the
     * torch, so one full on-off cycle takes two seconds.
     */
    private static final long FLASH_PERIOD = 1000;

    private Camera camera;
    private PackageManager packageManager;
    /**
     * camera stays non-null after release(), so every camera access also checks this flag.
     */
    private boolean release;

    private CountDownTimer timer;
    /**
     * State applied at the next timer finish. It starts false, so the first finish, after one
     * second, turns the torch off and the second finish turns it on.
     */
    private boolean flashOn;

    public FlashlightHelper(Context context) {
        packageManager = context.getPackageManager();
        init(context);
    }

    public void on() {
        if (camera != null && !release) {
            setFlashState(true);
            camera.startPreview();
        }
    }

    public void off() {
        if (camera != null && !release) {
            setFlashState(false);
            camera.stopPreview();
        }
    }

    public void startBlink() {
        if (camera != null && !release) {
            // The first toggle comes after FLASH_PERIOD, not at once.
            timer.start();
        }
    }

    public void stopBlink() {
        // timer is non-null whenever camera is, because init creates it only after the camera
        // opened. flashOn is not reset, so a later startBlink continues from the current phase.
        if (camera != null) {
            if (!release) {
                setFlashState(false);
                camera.stopPreview();
            }
            timer.cancel();
        }
    }

    public void release() {
        if (camera != null) {
            // Stopped first so that onFinish cannot run against a camera that is being released.
            timer.cancel();
            try {
                // Set before the calls that may throw, so the helper treats the camera as gone
                // even if release fails.
                release = true;
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Throwable ng) {
                //can't release camera
            }
        }
    }

    private void init(final Context context) {

        if (isCameraAvailable() && isFlashAvailable()) {

            try {
                // Camera.open() returns null on a device without a back-facing camera; the helper
                // is then inert, as after a failed open.
                camera = Camera.open();
            } catch (Throwable exception) {
                exception.printStackTrace();
                return;
            }

            release = false;
            timer = new CountDownTimer(FLASH_PERIOD, FLASH_PERIOD) {
                public void onTick(long millisUntilFinished) {}

                // The timer restarts itself at the end, forming a loop that only cancel() stops.
                // Errors from on or off are printed, so the loop keeps running.
                public void onFinish() {
                    try {
                        if (flashOn)
                            FlashlightHelper.this.on();
                        else
                            FlashlightHelper.this.off();
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                    flashOn = !flashOn;
                    timer.start();
                }
            };
        }
    }

    /**
     * Enable or disable hardware flashlight
     * @param flashState {@code true} enables hardware flashlight
     */
    private void setFlashState(boolean flashState) {
        // Reads, changes and writes back the full parameter set, so other camera settings are
        // kept.
        Camera.Parameters cameraParameters = camera.getParameters();
        cameraParameters.setFlashMode(flashState ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(cameraParameters);
    }

    /**
     * @return true if device provides rear camera
     */
    private boolean isCameraAvailable() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * @return true if rear camera from device has flash
     */
    private boolean isFlashAvailable() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
