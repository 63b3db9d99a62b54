/*
 * Stand-in for the device camera (there is none here): the plainest frame source. Whatever is held
 * before the camera is put in with show(Bitmap) (by a test, or by hand from the start command); while a
 * screen has the camera open, each frame shown is handed to its callback on the main thread.
 */
package device.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class FrameSource {

    /** Receives the camera's frames. */
    public interface Callback {
        void onFrame(Bitmap frame);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Callback sCallback;
    private static Bitmap sFrame;

    private FrameSource() {
    }

    /** Opens the camera: the frame in view, if any, and every later one go to the callback. */
    public static void open(Callback callback) {
        sCallback = callback;
        if (sFrame != null) {
            deliver(sFrame);
        }
    }

    /** Closes the camera: no more frames are handed on, and the picture before it is gone. */
    public static void close() {
        sCallback = null;
        sFrame = null;
    }

    /** Holds a picture before the camera. */
    public static void show(Bitmap frame) {
        sFrame = frame;
        deliver(frame);
    }

    private static void deliver(final Bitmap frame) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sCallback != null && sFrame == frame) {
                    sCallback.onFrame(frame);
                }
            }
        });
    }
}
