/*
 * Plays the game's start, controls, stage endings and display changes through the MIDlet's own
 * PlayScreen. Game supplies the stopped tick loop, ticking and painting, and the tests send input
 * to GameCanvas.instance. Key presses go in as the canvas's codes for game actions. The tests
 * check what Stage, StageState and Input hold after each step.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;

/*
 * The start's jobs, played through the MIDlet's own Screen on GameCanvas's shared canvas.
 */
public class StartTest {

    /**
     * Maps a Canvas game action to this canvas's key code, so keyPressed receives the code the
     * device actually sends.
     */
    private static int key(int action) {
        return GameCanvas.instance.getKeyCode(action);
    }

    @Test
    public void theGameOpensOnStageZeroWithTheShipFiringOnItsOwn() throws Exception {
        // With a null display, GameCanvas.getCurrent still reports the started Screen. Twelve
        // ticks on stage 0 give at least two shots with no key pressed.
        PlayScreen s = Game.screen();
        assertSame(s, GameCanvas.getCurrent(null));
        Game.stage(0, 3);
        assertEquals(0, StageState.getStageIndex());
        assertEquals(1, StageState.getState());
        Game.ticks(12);
        assertTrue(Stage.player.subItems.size() >= 2);
        Game.paint();
        assertEquals(0x3070FF, Game.pixel(120, 270));
    }

    @Test
    public void arrowKeysMoveTheShipTwelvePixelsATickUpToTheEdge() throws Exception {
        // The ship moves 12 pixels per tick while RIGHT is held. After 20 more ticks it stops at x
        // 200, and it does not move once the key is released.
        PlayScreen s = Game.stage(0, 3);
        int x = Stage.player.currentX;
        s.keyPressed(key(Canvas.RIGHT));
        Game.ticks(1);
        assertEquals(x + 12, Stage.player.currentX);
        Game.ticks(20);
        assertEquals(200, Stage.player.currentX);
        s.keyReleased(key(Canvas.RIGHT));
        Game.ticks(2);
        assertEquals(200, Stage.player.currentX);
    }

    @Test
    public void draggingInThePlayAreaSteersTheShipAndLeavingItStops() throws Exception {
        // Pressing at (30, 100) pulls the ship there within 30 ticks. Dragging to y 300, outside
        // the play area, stops the ship partway toward x 200, and it holds still for ten ticks.
        // The release at the end leaves no pointer held on the shared canvas.
        PlayScreen s = Game.stage(0, 3);
        GameCanvas.instance.pointerPressed(30, 100);
        Game.ticks(30);
        assertEquals(30, Stage.player.currentX);
        assertEquals(100, Stage.player.currentY);
        GameCanvas.instance.pointerDragged(200, 100);
        Game.ticks(2);
        GameCanvas.instance.pointerDragged(200, 300);
        Game.ticks(1);
        int stoppedAt = Stage.player.currentX;
        assertTrue(stoppedAt > 30 && stoppedAt < 200);
        Game.ticks(10);
        assertEquals(stoppedAt, Stage.player.currentX);
        GameCanvas.instance.pointerReleased(200, 300);
    }

    @Test
    public void reachingTheScoreTargetShowsTheResultAndAKeyStartsTheNextStage() throws Exception {
        // On stage 3 with two lives, a score of 3000 reaches the target. At handover, pose is 16,
        // the ship has flown off the top and lastScore holds 3000. Pose stays 16 through ticks
        // until FIRE starts stage 4 with lives at 3.
        PlayScreen s = Game.stage(3, 2);
        StageState.setScore(3000);
        Game.untilHandOver(200);
        assertEquals(16, Input.pose);
        assertTrue(Stage.player.currentY < 0);
        assertEquals(3000, Input.lastScore);
        Game.paint();
        Game.ticks(5);
        assertEquals(16, Input.pose);
        s.keyPressed(key(Canvas.FIRE));
        assertEquals(4, StageState.getStageIndex());
        assertEquals(3, Input.lives);
        assertEquals(1, StageState.getState());
    }

    @Test
    public void losingAllHealthCostsALifeAndAKeyRestartsTheStage() throws Exception {
        // With health 0 and two lives, the handover gives pose 15, anim 42 and one life left, and
        // FIRE restarts stage 2 at full health. The last life gives anim 38 instead, and FIRE
        // returns to stage 0 with 3 lives and a total of 0.
        PlayScreen s = Game.stage(2, 2);
        StageState.setHealth(0);
        Game.untilHandOver(100);
        assertEquals(15, Input.pose);
        assertEquals(42, Input.animId);
        assertEquals(1, Input.lives);
        s.keyPressed(key(Canvas.FIRE));
        assertEquals(2, StageState.getStageIndex());
        assertEquals(1000, StageState.getHealth());

        StageState.setHealth(0);
        Game.untilHandOver(100);
        assertEquals(38, Input.animId);
        s.keyPressed(key(Canvas.FIRE));
        assertEquals(0, StageState.getStageIndex());
        assertEquals(3, Input.lives);
        assertEquals(0, Input.total);
    }

    @Test
    public void timeHiddenIsNotCounted() throws Exception {
        // The game is paused for 1.2 seconds and then restarted, and Game.screen stops the loop
        // again. The tick count has moved past 2, yet played seconds are still 0, so the paused
        // time was not counted.
        Game.stage(0, 3);
        Game.ticks(2);
        Shooter midlet = (Shooter) MIDletBridge.getCurrentMIDlet();
        midlet.pauseApp(); // as the emulator does when its window is hidden
        Thread.sleep(1200);
        midlet.startApp();
        Thread.sleep(300);
        Game.screen();
        assertTrue(StageState.getTickCount() > 2);
        assertEquals(0, StageState.getPlayedSeconds());
    }

    @Test
    public void aFormShownOverTheGameIsCurrentAndTheNextScreenStartsOnce() throws Exception {
        // A Form shown through GameCanvas.show becomes current. A new Screen shown next must
        // receive exactly one start call. The game is then shown again, and Game.screen stops its
        // loop so later tests can drive it.
        PlayScreen game = Game.screen();
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Form form = new Form("");
        GameCanvas.show(display, form);
        for (int i = 0; i < 100 && !form.isShown(); i++) {
            Thread.sleep(20);
        }
        assertSame(form, GameCanvas.getCurrent(display));
        final int[] starts = { 0 };
        GameCanvas.show(display, new Screen() {
            public void start() { starts[0]++; }
            public void stop() { }
            protected void paint(Graphics g) { }
        });
        for (int i = 0; i < 100 && !GameCanvas.instance.isShown(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, starts[0]);
        GameCanvas.show(display, game);
        Game.screen();
    }
}
