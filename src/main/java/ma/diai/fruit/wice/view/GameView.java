/*
 * Runs the archery game on a SurfaceView. drawScene renders a frame and steps physics, update
 * advances spawning, shots, scoring and lives, and onTouchEvent aims and fires the bow. update and
 * onTouchEvent are both synchronized on the view and share the current arrow, the fruit and arrow
 * lists, score and lives. Drawing happens in an 800x480 design space scaled to the surface size in
 * surfaceChanged. When lives reach 0, the game flag stops the GameThread and the final score goes
 * to the activity on the UI thread.
 */
package ma.diai.fruit.wice.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ma.diai.fruit.wice.FruitArchery;
import ma.diai.fruit.wice.GamePlayActivity;
import ma.diai.fruit.wice.R;
import ma.diai.fruit.wice.TrackerIds;
import ma.diai.fruit.wice.game.Arrow;
import ma.diai.fruit.wice.game.Background;
import ma.diai.fruit.wice.game.Bow;
import ma.diai.fruit.wice.game.CollisionListener;
import ma.diai.fruit.wice.game.Fruit;
import ma.diai.fruit.wice.game.Hud;
import ma.diai.fruit.wice.game.ScorePopup;
import ma.diai.fruit.wice.game.Wind;
import ma.diai.fruit.wice.engine.GameThread;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * This is public and static, so there is one physics World per process rather than per view.
	 * createWorld replaces it on each init, with gravity pointing down the screen (+y).
	 */
	public static World world;
	
	private GameThread gameThread;
	
	private Background background;
	private Wind wind;
	private Fruit fruit;
	private Bow bow;
	private Arrow arrow;
	private SoundPool soundPool;
	private int arrowHitSound, targetHitSound, bonusSound;
	private float scale = 1.0f;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	private boolean gameOver;
	private ScorePopup scorePopup;
	private List<Fruit> fruits = new ArrayList<Fruit>();
	private List<Arrow> arrows = new ArrayList<Arrow>();
	/**
	 * Both start at 0, so the first update spawns a fruit at once. After that, spawnTimer counts
	 * ticks up to spawnInterval.
	 */
	private int spawnTimer = 0, spawnInterval = 0;
	int score = 0;
	private Hud hud = null;
	/**
	 * Each shot costs one life on release, and bonuses add lives. The game ends when lives equal
	 * exactly 0.
	 */
	private int lives = 20;
	/**
	 * This is the score that must be exceeded for the next extra life. It rises by 50 each time it
	 * is passed.
	 */
	private int nextBonusScore = 50;
	Context context;

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GameView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		getHolder().addCallback(this);

		this.context = context;
		// The cast needs the context to be a GamePlayActivity; any other context throws
		// ClassCastException.
		Tracker tracker = ((FruitArchery) ((GamePlayActivity) context).getApplication()).getTracker(TrackerIds.APP_TRACKER);
		tracker.setScreenName("Fruit Archery Game View");
		tracker.send(new HitBuilders.AppViewBuilder().build());

		((GamePlayActivity)context).loadInterstitial();
		
		// Up to three streams play at once. The load ids are kept so each sound can be played
		// later by id.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		arrowHitSound = soundPool.load(context, R.raw.arrow_hit, 1);
	    targetHitSound = soundPool.load(context, R.raw.target_hit, 1);
	    bonusSound = soundPool.load(context, R.raw.bonus_point, 1);
		
		hud = new Hud(context);

		background = new Background(BitmapFactory.decodeResource(getResources(), R.drawable.bg), new PointF(0, 0));
		createWorld();
		wind = new Wind();
		bow = new Bow(new PointF(150f, 314f), BitmapFactory.decodeResource(getResources(), R.drawable.bow));
		prepareArrow();

		// This thread is created but not started here; surfaceCreated starts a fresh one.
		gameThread = new GameThread(getHolder(), this);

		setFocusable(true);
	}
	
	/**
	 * The new arrow starts in state 0, meaning ready to aim. It is positioned from the bow's
	 * current aim.
	 */
	private void prepareArrow() {
		arrow = new Arrow(new PointF(116, 314), BitmapFactory.decodeResource(getResources(), R.drawable.arrow));
		arrow.bow = bow;
		arrow.state = 0;
		arrow.alignToBow();
	}
	
	private void createWorld() {
		Vec2 gravity = new Vec2(0.0f, 20.0f);
		world = new World(gravity, true);
		CollisionListener collisionListener = new CollisionListener();
		world.setContactListener(collisionListener);
	}
	
	/**
	 * Clears the thread's running flag, then uses runOnUiThread to show the final score through
	 * ScoreReporter.
	 */
	private void gameOver() {
	    gameThread.setRunning(false);
        ((GamePlayActivity)context).runOnUiThread(new ScoreReporter(this));
        ((GamePlayActivity) context).showInterstitial();
    }
	
	public void release() {
		fruits = null;
		soundPool.release();
		soundPool = null;
		hud = null;
		scorePopup = null;
	}
	
	public void showScorePopup(int x, int y, int score) {
		PointF lPosition = new PointF();
		lPosition.set(x, y);
		scorePopup = new ScorePopup(lPosition, "+" + score);
	}
	
	public void drawScene(Canvas c) {
		if (c != null) {
			c.scale(scale, scale);
			c.translate(offsetX, offsetY);
		    // Clipping to the design area keeps anything outside 800x480 out of the letterbox
		    // margins.
		    c.clipRect(new Rect(0, 0, 800, 480));
			
			if (!gameOver) {
				// Physics advances a fixed 1/60 s per drawn frame, whatever the real elapsed time,
				// with 6 velocity and 2 position iterations.
				float lTimeStep = 1.0f/60.0f;
			    int lVelocityIterations = 6;
			    int lPositionIterations = 2;
			    world.step(lTimeStep, lVelocityIterations, lPositionIterations);
			    world.clearForces();
			    
				// Drawing goes back to front: background, bow, the arrow being aimed, spent
				// arrows, fruits, the score popup, and finally the HUD.
				background.draw(c);
				bow.draw(c);
				arrow.draw(c);
				
				for (Iterator<Arrow> iter = arrows.iterator(); iter.hasNext(); ) {
					iter.next().draw(c);
				}
				
				for (Iterator<Fruit> iter = fruits.iterator(); iter.hasNext(); ) {
					iter.next().draw(c);
				}
				
				if (scorePopup != null) {
					if (!scorePopup.finished) {
						scorePopup.draw(c);
					}
				}
				
				hud.draw(c);
			} else {
				release();
				gameOver();
			}
		}
	}

    public synchronized void update() {
    	if (!gameOver) {
    		if (spawnTimer == spawnInterval) {
                // The launch angle is 263 to 275 degrees, converted to radians, and the speed is
                // 150 to 240. Fruits start at (600, 480), on the bottom edge of the design area.
                float lAngle = (float)Math.toRadians(263.0 + Math.random()*12.0);
                float lSpeed = (float)(150.0 + Math.random()*90.0);
    			fruit = new Fruit(new PointF(600, 480), lSpeed, lAngle, context);
    			fruits.add(fruit);
    			spawnTimer = 0;
    			// The next gap is 30 to 79 ticks, because the cast truncates a value below 80.
    			spawnInterval = (int)(30.0 + Math.random()*50.0);
    		}
    		
    		spawnTimer++;
    		
    		// onTouchEvent sets state 1 on release. Here the arrow is launched with the bow's pull
    		// and angle, then moved to state 2 so it launches only once.
    		if (arrow.state == 1) {
    			arrow.launch(arrow.getPosition(), bow.getPull(), bow.getAngle(), BitmapFactory.decodeResource(getResources(), R.drawable.arrow));
    			soundPool.play(arrowHitSound, 1, 1, 0, 0, 1.5f);
    			arrow.state = 2;
    			bow.release();
    		}
    		
    		// Once the arrow reaches state 3 or 4, a new arrow is readied. State 4 arrows are also
    		// kept in arrows, and one that hit more than one fruit returns that many lives; for
    		// example, three fruits give +3.
    		if (arrow.state == 3 || arrow.state == 4) {
                if (arrow.state == 4) {
                	arrows.add(arrow);
                	
                	if (arrow.hitFruits.size() > 1) {
                		lives += arrow.hitFruits.size();
                		soundPool.play(bonusSound, 1, 1, 0, 0, 1.5f);
                	}
                }
                
                // Game over is only tested here, after a shot ends, so the life spent on release
                // cannot end the game before that shot resolves.
                if (lives == 0) {
                	gameOver = true;
                }
    			
                prepareArrow();
    		}

            // Iterating backwards lets entries be removed without skipping the next one. At age
            // 1500 ticks an arrow enters state 5 and begins fading. An arrow in state 6 has its
            // hit list emptied and is dropped.
            for (int i = arrows.size() - 1; i >= 0; i--) {
                Arrow lArrow = arrows.get(i);
                lArrow.age++;
                
                if (lArrow.age == 1500) {
                	lArrow.state = 5;
                	lArrow.fadeStep++;
            	} else if (lArrow.state == 6) {
            		for (int j = lArrow.hitFruits.size() - 1; j >= 0; j--) {
            			lArrow.hitFruits.remove(j);
            		}
            		arrows.remove(lArrow);
            	}
            }
            
            for (int i = fruits.size() - 1; i >= 0; i--) {
                Fruit lFruit = fruits.get(i);
                
                if (lFruit.hit) {
                	soundPool.play(targetHitSound, 1, 1, 0, 0, 1.5f);
                	showScorePopup((int)lFruit.position.x, (int)lFruit.position.y, lFruit.points);
                	score += lFruit.points;
                	
                	// Only one life is added per hit, even if the score passes several thresholds.
                	// For example, from 45 a 30-point hit reaches 75, which passes 50, and the
                	// threshold becomes 100.
                	if (score > nextBonusScore) {
                		nextBonusScore += 50;
                		lives++;
                		soundPool.play(bonusSound, 1, 1, 0, 0, 1.5f);
                	}
                	
                	// The hit fruit is credited to the arrow held in arrow, and that list feeds
                	// the multi-hit bonus above.
                	arrow.hitFruits.add(lFruit);
                	fruits.remove(lFruit);
                }
                
                if (lFruit.gone) {
                	fruits.remove(lFruit);
                	lFruit.destroy();
            	}
            }
            
            if (scorePopup != null) {
            	scorePopup.update();
            	
            	if (scorePopup.finished) {
            		// A finished popup is dropped, so drawScene stops drawing it.
            		scorePopup = null;
            	}
            }
            
            hud.update(score, lives);
    	} else {
    		gameOver();
    	}
    }
    
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Converts screen coordinates back to design units by undoing the scale and translate that
        // drawScene applies.
        float x = event.getX()/scale - offsetX;
        float y = event.getY()/scale - offsetY;
        
        int eventAction = event.getAction();
        
        // Input is ignored unless the arrow is ready (state 0). Touching or dragging left of the
        // bow aims it. Lifting with some pull fires the arrow and costs one life.
        if (arrow.state == 0) {
	        if (x < bow.position.x && (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_MOVE)) {
	            bow.aim(x, y);
	            arrow.alignToBow();
	        } else if ((eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE) && bow.getPull() > 0) {
	            arrow.state = 1;
	            lives--;
	        }
        }
		
		return true;
    }
    
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Uses the same fit rule as drawing. For example, 1280x720 gives scale 720/480 = 1.5 and
		// offsetX = (1280/1.5 - 800)*0.5 ≈ 26.7.
		float aspectRatio = (float)width/(float)height;
		
		// wider than the 800x480 design: fit to height and center horizontally
		if (aspectRatio >= 1.6666666f) {
		    scale = (float)height/480.0f;
		    offsetX = ((float)width/scale - 800.0f)*0.5f;
		// narrower: fit to width and center vertically
		} else if (aspectRatio < 1.6666666f) {
			scale = (float)width/800.0f;
		    offsetY = ((float)height/scale - 480.0f)*0.5f;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread cannot be started twice, so a new GameThread is built whenever the current one
		// is not alive.
		if (!gameThread.isAlive()) {
			gameThread = new GameThread(holder, this);
			gameThread.setRunning(true);
			gameThread.start();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		gameThread.setRunning(false);
		// join is retried until it finishes without interruption, so this method returns only
		// after the thread has ended.
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
