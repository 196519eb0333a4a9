package ma.diai.fruit.wice.game;

/**
 * The wind over the field. GameView creates it and calls nothing on it, so it has no effect.
 */
public class Wind {
}
