/*
 * Runs a stage and checks the drawn frame, sequence timing, sprite bounds and the wrapping tile
 * layer. Each test starts with Game.stage, then ticks, renders or draws and reads pixels back with
 * Game.pixel.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/*
 * Entity, Animation and Loader with the packs: what a frame of play shows, sequence timing,
 * bounds and the tile layer.
 */
public class EngineTest {

    /**
     * Counts the pixels of one colour across the 240 columns of rows top through bottom - 1.
     */
    private static int count(int colour, int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < 240; x++) {
                if (Game.pixel(x, y) == colour) n++;
            }
        }
        return n;
    }

    @Test
    public void aFrameShowsBackdropTilesStarsShipAndHud() throws Exception {
        Game.stage(0, 3);
        for (int i = 0; i < 200; i++) {
            // The row is i / 10 and each row is 16 apart, so star 25 sits at y 32.
            assertEquals(16 * (i / 10), Stage.objects[i].currentY); // 20 rows of 10 stars
        }
        Game.ticks(6);
        Game.paint();
        assertTrue(count(0x000030, 0, 280) > 1000);
        assertTrue(count(0x304030, 0, 280) + count(0x405040, 0, 280) > 256);
        assertTrue(count(0xFFFFFF, 0, 280) > 0);
        assertEquals(0x3070FF, Game.pixel(120, 260));
        assertEquals(0x303048, Game.pixel(25, 282));
        assertEquals(0x20C020, Game.pixel(100, 300));
        assertEquals(0x3070FF, Game.pixel(190, 300));
        // Layer 0's y drops by one a tick, so after ten ticks it is 10 lower and the tiles move
        // down the screen.
        int y = Entity.getY(0);
        Game.ticks(10);
        assertEquals(y - 10, Entity.getY(0));
    }

    @Test
    public void stagesFiveToNineShowTheShipsSecondLook() throws Exception {
        Game.stage(5, 3);
        Game.ticks(1);
        Game.paint();
        assertEquals(0x30C060, Game.pixel(120, 260));
        Game.stage(10, 3);
        Game.ticks(1);
        Game.paint();
        assertEquals(0x3070FF, Game.pixel(120, 260));
    }

    @Test
    public void aSequencePlaysItsCountAndHoldsWhileMinusOneRepeats() throws Exception {
        Game.stage(0, 3);
        Sprite enemy = new Sprite(new short[] { 11, 50, 50 });
        assertFalse(enemy.isSequenceDone());
        // One play holds the last step: nine renders end it, and the step stays at 2 afterwards.
        enemy.setState(5, 1);
        for (int i = 0; i < 8; i++) {
            enemy.render();
        }
        assertFalse(enemy.isFinished());
        enemy.render();
        assertTrue(enemy.isFinished());
        assertEquals(2, enemy.getFrame());
        enemy.render();
        assertEquals(2, enemy.getFrame());

        // Five plays end on the tenth render, not the ninth.
        Stage.player.setState(3, 5);
        for (int i = 0; i < 9; i++) {
            Stage.player.render();
        }
        assertFalse(Stage.player.isSequenceDone());
        Stage.player.render();
        assertTrue(Stage.player.isSequenceDone());

        // Minus one restarts the sequence after its last step, so it never counts as done.
        enemy.setState(1, -1);
        for (int i = 0; i < 100; i++) {
            enemy.render();
        }
        assertFalse(enemy.isSequenceDone());
    }

    @Test
    public void boundsFollowTheDrawnPositionNotTheDestination() throws Exception {
        Game.stage(0, 3);
        Sprite enemy = new Sprite(new short[] { 11, 50, 60 });
        enemy.moveTo(100, 200);
        assertArrayEquals(new int[] { 50, 60, 80, 90 }, enemy.getCurrentBounds());
        // One update moves the drawn position 6 toward (100, 200) on each axis, and the bounds
        // follow it.
        enemy.update();
        assertArrayEquals(new int[] { 56, 66, 86, 96 }, enemy.getCurrentBounds());
    }

    @Test
    public void theTileLayerWrapsSoTheViewStaysCovered() throws Exception {
        Game.stage(0, 3);
        Graphics g = Game.frame.getGraphics();
        // The map is 2 by 2 cells of 16, wrapping both ways, with -1 as the empty cell.
        byte[] map = { 0, 1, 2, -1 };
        Entity.setupTileLayer(0, new byte[] { 0, 1, 2 }, new byte[] { 2, 2 }, map, Stage.bgSprite,
                -1, 16, 1, 1);
        int[][] seen = new int[3][];
        // The second point is a whole number of the map's 32-pixel repeats away from the origin,
        // so it must draw the same picture. The third is not.
        int[][] coords = { { 0, 0 }, { 32 * 7, -32 * 5 }, { -37, 1000 } };
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                // Filling the empty cell before the third draw leaves no gap at any offset.
                map[3] = 0;
            }
            // Magenta marks every pixel the layer leaves undrawn, so count can measure the gaps.
            g.setColor(0xFF00FF);
            g.fillRect(0, 0, 240, 320);
            Entity.setCoords(0, coords[i][0], coords[i][1]);
            Entity.drawTileLayer(g, 0);
            seen[i] = new int[] { Game.pixel(0, 0), Game.pixel(16, 0), Game.pixel(0, 16),
                    Game.pixel(16, 16), Game.pixel(239, 319), count(0xFF00FF, 0, 320) };
        }
        // 7 of the 15 columns and 10 of the 20 rows of cells are the empty cell's.
        assertArrayEquals(new int[] { 0x304030, 0x405040, 0x304050, 0xFF00FF, 0x304050,
                7 * 16 * 10 * 16 }, seen[0]);
        assertArrayEquals(seen[0], seen[1]);
        assertEquals(0, seen[2][5]); // no empty cell left: covered at any coordinate
    }
}
