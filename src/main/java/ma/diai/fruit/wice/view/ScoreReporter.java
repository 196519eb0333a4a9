/*
 * A Runnable that passes the view's final score to the activity's game-over screen.
 */
package ma.diai.fruit.wice.view;

import ma.diai.fruit.wice.GamePlayActivity;

class ScoreReporter implements Runnable {

    final GameView view;

    ScoreReporter(GameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ((GamePlayActivity)view.context).showGameOver(view.score);
    }
}
