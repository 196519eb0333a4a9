/*
 * Runs the frame loop on its own thread. Each pass locks the canvas, updates and draws the
 * GameView, posts the canvas and sleeps off the rest of the frame. setRunning(false) from another
 * thread ends the loop after the current pass.
 */
package ma.diai.fruit.wice.engine;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import ma.diai.fruit.wice.view.GameView;

/**
 * The game loop. While running, each frame locks the surface's canvas, updates the view, draws it
 * and posts the canvas, at about 60 frames a second.
 */
public class GameThread extends Thread {

    /**
     * Integer division gives 16 ms, which is about 62 frames a second.
     */
    private static final long FRAME_MILLIS = 1000 / 60;

    private final SurfaceHolder holder;
    private final GameView view;
    private volatile boolean running;

    public GameThread(SurfaceHolder holder, GameView view) {
        this.holder = holder;
        this.view = view;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            Canvas c = holder.lockCanvas();
            try {
                view.update();
                view.drawScene(c);
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // A frame that took 10 ms sleeps 6 ms; a frame over 16 ms starts the next one at once.
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
