/*
 * Immutable set of layout numbers, a font, a callbacks object, a resource loader, frame data and
 * extra objects, all fixed by the single constructor. The two arrays are stored as given, not
 * copied, so later changes by the caller show through. TRUE and FALSE are shared Boolean instances
 * usable where an Object is needed.
 */
import javax.microedition.lcdui.Font;

public class SpriteDefinition
{
    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);


    public final Callbacks listener;


    public final Resources loader;


    public final Font font;


    public final int offsetX;
    public final int stepX;
    public final int offsetY;
    public final int stepY;
    public final int gap;
    public final int padding;
    public final int spacing;


    public final int left;
    public final int width;
    public final int top;
    public final int height;


    public final int count;


    private final short[] frameData;


    private final Object[] extras;

    /**
     * Parameters come in a different order from the fields, such as top before width and count
     * before spacing, so callers must follow this signature.
     */
    public SpriteDefinition(int left, int top, int width, int height, int offsetX, int stepX, int offsetY,
                            int stepY, int gap, int padding, int count, int spacing, Font font,
                            Callbacks listener, Resources loader, short[] frameData, Object[] extras)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.stepX = stepX;
        this.offsetY = offsetY;
        this.stepY = stepY;
        this.gap = gap;
        this.padding = padding;
        this.count = count;
        this.spacing = spacing;
        this.font = font;
        this.listener = listener;
        this.loader = loader;
        this.extras = extras;
        this.frameData = frameData;
    }

}
