/*
 * Pictures from resource packs, the game's strings, and text laid out with the MIDP Font of the
 * style set.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {

    private static final String[] strings = { "Stage clear", "Try again", "Game over",
            "Stage score", "Total", "Time", "Lives", "Press a key" };

    private static Font font = Font.getDefaultFont();
    /**
     * The box drawMessage writes in: {x, y, width, height}.
     */
    private static int[] box;

    /**
     * Picture n of a pack: the entry's PNG bytes.
     */
    public static Image loadImage(String path, int n) {
        Loader.open(path);
        byte[] png = Loader.readBytes(n);
        Loader.close();
        return Image.createImage(png, 0, png.length);
    }

    public static String getString(int n) {
        return strings[n];
    }

    /**
     * Sets the box, width wide and height high at (x, y), that drawMessage wraps its text in;
     * the text is laid out when it is drawn.
     */
    public static void prepareText(String text, int height, int width, int x, int y) {
        box = new int[] { x, y, width, height };
    }

    public static boolean isTextReady() {
        return box != null;
    }

    /**
     * style: MIDP Font style bits (Font.STYLE_BOLD, STYLE_ITALIC, STYLE_UNDERLINED, or plain 0).
     */
    public static void setStyle(int style) {
        font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
    }

    /**
     * Draws the prepared box as a panel and the text wrapped inside it, with the font f (null:
     * the style's) and the anchor given (0: top left).
     */
    public static void drawMessage(String text, Graphics g, Font f, int anchor) {
        drawPanel(g, box[0], box[1], box[2], box[3]);
        Font style = font;
        if (f != null) {
            font = f;
        }
        drawWrappedText(text, g, box[2], box[0], box[1], anchor);
        font = style;
    }

    /**
     * Draws text in white from (x, y) down, line by line, breaking at spaces so that each line
     * fits in width (a single word wider than that stands alone on its line).
     */
    public static void drawWrappedText(String text, Graphics g, int width, int x, int y,
            int anchor) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            while (end < text.length()) {
                int next = text.indexOf(' ', end + 1);
                if (next < 0) {
                    next = text.length();
                }
                if (font.substringWidth(text, start, next - start) > width) {
                    break;
                }
                end = next;
            }
            g.drawSubstring(text, start, end - start, x, y, anchor);
            y += font.getHeight();
            start = end + 1;
        }
    }

    /**
     * A dark box with a light border.
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x202040);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0C0C0);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
