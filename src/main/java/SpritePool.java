/*
 * The reusable sprites: take hands out a free one, release gives one back.
 */
import java.util.Vector;

public class SpritePool {

    private Vector free;

    public SpritePool(int capacity) {
        free = new Vector(capacity);
    }

    /**
     * A free sprite, or null when all are in use.
     */
    public Sprite take() {
        if (free.isEmpty()) return null;
        Sprite sprite = (Sprite) free.lastElement();
        free.removeElementAt(free.size() - 1);
        return sprite;
    }

    /**
     * A sprite released twice in a row is held once, so no two callers can take it.
     */
    public void release(Sprite sprite) {
        if (!free.contains(sprite)) {
            free.addElement(sprite);
        }
    }
}
