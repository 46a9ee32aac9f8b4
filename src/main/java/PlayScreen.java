/*
 * The game's Screen. A tick loop on its own thread (about 20 ticks a second) advances Stage and
 * repaints until Stage hands over at a stage's end (Input.pose); the Screen then shows what was
 * handed over, and a key goes on: the next stage when it was cleared, the same stage when a life
 * was lost, a new game when no lives are left or the last stage is cleared.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PlayScreen extends Screen implements Runnable {

    private volatile Thread loop;

    /**
     * The first start begins a new game; later ones resume it.
     */
    public synchronized void start() {
        if (Stage.hud == null) {
            newGame();
        }
        StageState.setPaused(false);
        Stage.refresh(true);
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public synchronized void stop() {
        StageState.setPaused(true);
        loop = null;
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            tick();
            GameCanvas.refresh(this);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    synchronized void tick() {
        if (Input.pose == 0) {
            Stage.advance();
        }
    }

    private void newGame() {
        Input.lives = 3;
        Input.wave = 0;
        Input.total = 0;
        begin();
    }

    /**
     * Starts stage Input.wave.
     */
    private void begin() {
        Input.setPose(0);
        Stage.begin(Input.wave);
        Stage.changeState(0);
        Stage.changeState(7);
        Stage.changeState(3);
        Stage.changeState(1);
        Stage.changeState(9);
    }

    protected synchronized void paint(Graphics g) {
        if (Input.pose == 0) {
            Entity.graphics = g;
            Stage.paintFrame(g);
            return;
        }
        // Stage is no longer ticking: the result stands on its own.
        Resources.clear(g, 0, 0, GameCanvas.width, GameCanvas.height);
        boolean cleared = Input.pose == 16;
        String[] lines = {
                TextRenderer.getString(cleared ? 0 : Input.animId == 38 ? 2 : 1),
                TextRenderer.getString(3) + ": "
                        + (cleared ? Input.lastScore : StageState.getScore()),
                TextRenderer.getString(4) + ": " + Input.total,
                TextRenderer.getString(5) + ": "
                        + (cleared ? Input.playedSeconds : StageState.getPlayedSeconds()) + " s",
                TextRenderer.getString(6) + ": " + Input.lives,
                TextRenderer.getString(7) };
        int line = Font.getDefaultFont().getHeight();
        int top = (GameCanvas.height - line * lines.length) / 2;
        TextRenderer.drawPanel(g, 20, top - line, GameCanvas.width - 40, line * (lines.length + 2));
        g.setFont(Font.getDefaultFont());
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], GameCanvas.width / 2, top + i * line, Graphics.TOP
                    | Graphics.HCENTER);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        if (Input.pose == 0) {
            Input.setKey(getGameAction(keyCode), true);
            return;
        }
        if (Input.pose == 15 && Input.animId == 38 || Input.wave > 14) {
            newGame();
        } else {
            begin();
        }
    }

    protected void keyReleased(int keyCode) {
        Input.setKey(getGameAction(keyCode), false);
    }

    protected void pointerPressed(int x, int y) {
        Input.setPointer(x, y, true);
    }

    protected void pointerDragged(int x, int y) {
        Input.setPointer(x, y, true);
    }

    protected void pointerReleased(int x, int y) {
        Input.setPointer(x, y, false);
    }
}
