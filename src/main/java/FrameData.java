/*
 * Holds one set of frame values as an immutable record: the constructor stores each of its
 * seventeen arguments in the final field of the same name, and the class does nothing else with
 * them.
 */
import javax.microedition.lcdui.Font;

public class FrameData {
   public final int sourceX;
   public final int sourceY;
   public final int sourceWidth;
   public final int sourceHeight;
   public final int anchorX;
   public final int anchorY;
   public final int offsetX;
   public final int offsetY;
   public final int flags;
   public final int duration;
   public final int frameCount;
   public final int colorBlend;
   public final Font font;
   public final Callbacks listener;
   public final Resources loader;
   /**
    * Both arrays are kept by reference, not copied, so changes the caller makes to them after
    * construction show through this object.
    */
   private final short[] shortData;
   private final Object[] objectData;
   /**
    * These are built with new, so they are separate objects from Boolean.TRUE and Boolean.FALSE:
    * comparing them with == gives false, while equals matches.
    */
   public static final Boolean TRUE_VALUE = new Boolean(true);
   public static final Boolean FALSE_VALUE = new Boolean(false);

   public FrameData(int sourceX, int sourceY, int sourceWidth, int sourceHeight, int anchorX, int anchorY, int offsetX,
                    int offsetY, int flags, int duration, int frameCount, int colorBlend, Font font, Callbacks listener,
                    Resources loader, short[] shortData, Object[] objectData) {
      this.sourceX = sourceX;
      this.sourceY = sourceY;
      this.sourceWidth = sourceWidth;
      this.sourceHeight = sourceHeight;
      this.anchorX = anchorX;
      this.anchorY = anchorY;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.flags = flags;
      this.duration = duration;
      this.frameCount = frameCount;
      this.colorBlend = colorBlend;
      this.font = font;
      this.listener = listener;
      this.loader = loader;
      this.objectData = objectData;
      this.shortData = shortData;
   }
}
