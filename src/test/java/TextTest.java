/*
 * Paints text sprites onto a black 500x400 image and finds the bounding box of their white pixels.
 * The tests check that this box stays inside the row's width and spans several font lines, which
 * shows the text wrapped instead of running on as one line.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/*
 * Text rows (Sprite types 13 and 8) as Sprite.load reads them: drawn wrapped inside their width.
 */
public class TextTest {

    private static final String TEXT = "Waves of enemies come down the screen, and every kill may"
            + " drop a pickup: weapon, health, bomb, shield or points. Clear the stage score!";

    /**
     * {leftmost, rightmost, top, bottom} of the white pixels drawn by the sprite.
     */
    private static int[] whiteBox(Sprite sprite) {
        // The black fill makes only the sprite's pure-white pixels count. The box starts inverted
        // as {500, -1, 400, -1}, so a sprite that draws nothing fails every check. Pixel i lies at
        // x = i % 500, y = i / 500.
        Image image = Image.createImage(500, 400);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 500, 400);
        sprite.paint(g, 0, 0);
        int[] rgb = new int[500 * 400];
        image.getRGB(rgb, 0, 500, 0, 0, 500, 400);
        int[] box = { 500, -1, 400, -1 };
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) {
                box[0] = Math.min(box[0], i % 500);
                box[1] = Math.max(box[1], i % 500);
                box[2] = Math.min(box[2], i / 500);
                box[3] = Math.max(box[3], i / 500);
            }
        }
        return box;
    }

    @Test
    public void typeThirteenWrapsItsTextInsideTheRowWidth() throws Exception {
        Game.screen();
        // A type-13 row at (20, 10), anchored top-left, gets the text twice over. Its white pixels
        // must stay within 352 pixels of x 20 and cover more than two font heights.
        Sprite row = new Sprite(new short[] { 13, 20, 10, Graphics.TOP | Graphics.LEFT, 0, -1 });
        row.text = TEXT + " " + TEXT;
        int[] box = whiteBox(row);
        assertTrue(box[0] >= 20 && box[1] < 20 + 352);
        assertTrue(box[3] - box[2] > 2 * Font.getDefaultFont().getHeight());
    }

    @Test
    public void typeEightWrapsItsMessageInsideItsBox() throws Exception {
        Game.screen();
        // A type-8 box at (30, 40) must keep its message within 150 pixels of x 30, start no
        // higher than y 40, and reach more than three font heights below it.
        Sprite row = new Sprite(new short[] { 8, 30, 40, 200, 150, -1 });
        row.setText(TEXT);
        int[] box = whiteBox(row);
        assertTrue(box[0] >= 30 && box[1] < 30 + 150);
        assertTrue(box[2] >= 40 && box[3] > 40 + 3 * Font.getDefaultFont().getHeight());
    }
}
