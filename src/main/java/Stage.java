/*
 * Runs one stage of a vertical shooter on a fixed 240x320 screen: the player ship, enemy and boss
 * sprites, enemy missiles, pickups, a scrolling tile background and a bottom HUD bar. changeState
 * drives setup: state 0 makes spawn slots and the back buffer, state 7 builds the sprite pool, HUD
 * and player, state 3 loads tiles and background, and begin or releaseResources tear it all down.
 * Each tick, advance calls StageState.tick, then either runScript or updateFrame. updateFrame moves
 * the player, spawns waves and resolves collisions through updateObjects. paintFrame draws the
 * background, then drawObjects paints the moving sprites on top. Almost all state is held in
 * static fields shared by these methods.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage {
    /**
     * Bit field; state 9 in changeState sets bit 0.
     */
    public static int flags = 0;
    /**
     * Step counter for the scripted sequences in runScript; advance skips updateFrame once it is
     * above 2, and reset, begin and state 9 put it back to 0.
     */
    private static int scriptStep;

    public static boolean doubleBuffered = false;
    public static int[] coords = new int[2];
    public static int bricksDestroyed = 0;

    public static short bonusType = 0;
    /**
     * Width and height of playArea, worked out in createPools and used to centre the player and
     * the stage 14 boss.
     */
    public static int areaWidth;
    public static int areaHeight;
    /**
     * Current player weapon, which is also the actionType of each player shot. Pickup 32 raises it
     * one step along 7, 20, 21, 22, and it stays at 22.
     */
    public static int weaponLevel = 7;
    /**
     * Set during a frame when the player touches or nears the left or right edge of playArea;
     * updateFrame uses them to nudge background layer 0 sideways, and updatePlayerFrame uses them
     * to pick the ship pose.
     */
    private static boolean hitLeft;
    private static boolean hitRight;

    /**
     * Ten reusable spawn slots made in changeState state 0, filled by StageState.spawnWave and
     * read in updateFrame; begin sets them to null, so state 0 must run again before the next
     * updateFrame.
     */
    private static SpawnEntry[] spawnSlots;
    /**
     * Dirty rectangle as {left, top, right, bottom}, merged by setClip and used by paintFrame to
     * limit how much of the back buffer is copied.
     */
    public static int[] clipRect = { 0, 0, 0, 0 };

    /**
     * Counts down once per updateFrame; while it is above 0 the player takes no damage and uses
     * the alternate pose numbers. Pickup 39 sets it to 200.
     */
    private static int invulnerableTicks = 0;
    public static Image backBuffer;
    public static Graphics backGraphics;
    public static boolean needsRedraw = false;
    /**
     * Fixed pool of 50 reusable sprites shared by player shots, enemies, missiles and pickups;
     * take returns null when all are in use, and every caller skips the spawn in that case.
     */
    private static SpritePool pool = null;

    /**
     * One backdrop picture, painted first by drawSprites; paintFrame clears the slot after drawing
     * it into the back buffer, so it lands in the buffer only once.
     */
    public static Sprite[] backdrops = new Sprite[1];

    /**
     * Two hundred background object slots, filled by initLevel, then updated and painted on every
     * frame.
     */
    public static Sprite[] objects = new Sprite[200];
    /**
     * Playable rectangle as {left, top, right, bottom}; createPools sets it to the full width and
     * the height above the HUD bar.
     */
    public static int[] playArea = { 0, 0, 0, 0 };
    public static byte[] tileData;
    public static byte[] tileMap;
    public static byte[] tileIndex;
    public static int bgWidth = 0;
    public static int bgHeight = 0;
    public static Animation bgSprite;
    /**
     * Tile resource per stage index; indices 10 to 14 reuse the paths of 0 to 4.
     */
    public static String[] resourcePaths = { "/5", "/6", "/7", "/8", "/9",
            "/10", "/11", "/12", "/13", "/14", "/5", "/6", "/7", "/8", "/9" };

    /**
     * Entry read from "/15" for each stage's background sprite; every stage uses entry 0.
     */
    public static int[] resourceIndex = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0 };

    /**
     * Live enemies and the stage 14 boss, updated and collision-checked in updateObjects.
     */
    public static Vector enemies;

    /**
     * Enemy missiles and boss shots, each of which hurts the player on contact.
     */
    public static Vector shots;

    /**
     * Falling bonus items, applied when they touch the player.
     */
    public static Vector pickups;

    public static long startTime = 0L;

    /**
     * Tick of the last player shot; updateFrame fires again only when more than 4 ticks have
     * passed since then.
     */
    public static long lastShotTime = 0L;

    /**
     * HUD sprites: 0 is the bar, 1 the health gauge, 2 the lives icon, 3 the score text and 4 the
     * lives count.
     */
    public static Sprite[] hud;
    public static Sprite player;

    public static int playerWidth = 0;
    public static int playerHeight = 0;
    /**
     * The boss, made on stage 14; touching the player does not kill it.
     */
    public static Sprite boss;

    /**
     * Toggles between 0 and 1 each updateObjects call, so enemies run update on one frame and only
     * render on the next.
     */
    public static int delay = 0;

    /**
     * Player shots used up during the enemy loop. They are removed from player.subItems only
     * after that loop, because removing them while it iterates subItems would skip entries.
     */
    public static Vector hitList = null;
    public static Vector killList = null;
    public static Animation[] parts;
    private static int[] unusedList = null;

    /**
     * Clears drawing flags and the clip, and restarts StageState and the script step without
     * freeing any loaded resources.
     */
    public static final void reset() {
        doubleBuffered = false;
        needsRedraw = false;
        flags = 0;
        clipRect = new int[] { 0, 0, 0, 0 };
        StageState.reset();
        scriptStep = 0;
        invulnerableTicks = 0;
    }

    /**
     * Frees everything from the previous stage before StageState.startStage, so it must be
     * followed again by the changeState setup states; needsRedraw forces the first paint to copy
     * the full back buffer.
     */
    public static final void begin(int stage) {
        releaseResources();
        StageState.startStage(stage);
        doubleBuffered = false;
        needsRedraw = true;
        spawnSlots = null;
        invulnerableTicks = 0;
    }

    /**
     * Setup and lifecycle dispatcher. Any exception is swallowed, so a failed load leaves the
     * fields set so far and returns normally. updateFrame needs the spawn slots from state 0 and
     * the pool, HUD and player from state 7. State 7 also builds the movement and stage tables
     * that releaseResources later frees.
     */
    public static final void changeState(int newState) {
        try {
            switch (newState) {
            case 0:
                // The back buffer is made only when double buffering is on, and only once, because
                // releaseResources is what sets it back to null.
                if (doubleBuffered && backBuffer == null) {
                    backBuffer = Image.createImage(240, 320);
                }
                spawnSlots = new SpawnEntry[10];
                for (int i = 0; i < spawnSlots.length; i++) {
                    // Placeholder spawns with time -1; spawnWave overwrites them and reports how
                    // many are valid.
                    spawnSlots[i] = new SpawnEntry(0, 0, 0, 0, 0, -1L);
                }
                break;
            case 1:
                onResume();
                break;
            case 3:
                initGame();
                break;
            case 5:
                onPause();
                break;
            case 6:
                onStop();
                break;
            case 7:
                onStart();
                hitList = new Vector();
                killList = new Vector();
                Sprite.initPaths();
                StageState.initStageTables();
                break;
            case 8:
                prepare();
                break;
            case 9:
                // Restarts stage state in state 1 and rewinds the script, so the next advance runs
                // the normal game loop.
                StageState.reset();
                StageState.setState(1);
                flags |= 0x1;
                scriptStep = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * With double buffering and valid playArea and clipRect, the background is redrawn into the
     * back buffer and copied to the screen. The whole screen is copied when needsRedraw is set,
     * otherwise only the part of the dirty rect inside playArea. For example, playArea
     * {0,0,240,280} and clipRect {10,20,50,60} copy the 40x40 block at (10,20). Without double
     * buffering the background is drawn straight to g. Either way, input is polled and the moving
     * sprites are drawn on top, and the clip is reset for the next frame.
     */
    public static void paintFrame(Graphics g) {
        if (doubleBuffered && Resources.isValid(playArea)
                && Resources.isValid(clipRect)) {
            if (backBuffer != null) {
                backGraphics = backBuffer.getGraphics();
                drawAll(backGraphics);
                // Clearing the slot means later drawSprites calls skip the backdrop, which is
                // now part of the buffer.
                backdrops[0] = null;
            }

            int[] bounds = Resources.intersect(playArea, clipRect);
            if (needsRedraw) {
                Resources.clear(g, 0, 0, 240, 320);
                g.drawRegion(backBuffer, 0, 0, 240, 320, 0, 0, 0, 0);
                needsRedraw = false;
            } else if (bounds != null) {
                g.drawRegion(backBuffer, bounds[0], bounds[1], bounds[2]
                        - bounds[0], bounds[3] - bounds[1], 0, bounds[0],
                        bounds[1], 0);
            }
        } else {
            drawAll(g);
        }

        Input.poll();
        draw(g);

        resetClip();
    }

    /**
     * Advances the game clock by one tick. In states 2 and 3 the script runs, and once its
     * steps are done the frame update is skipped, which freezes play while that script finishes.
     * The returned value is the state read before the update, not after it.
     */
    public static int advance() {
        StageState.tick();
        int state = StageState.getState();
        if (state == 3 || state == 2) {
            runScript();

            if (scriptStep > 2) {
                return state;
            }
        }

        updateFrame();

        return state;
    }

    /**
     * Makes a pointer inside playArea steer the ship directly with a move step of 12. Near the
     * side edges it sets hitLeft or hitRight and clamps x. A pointer that leaves the area is
     * cleared, and the ship is held where it is drawn, with no step.
     */
    public static void keepPlayerInBounds() {
        int cx = playArea[0] + areaWidth / 2;
        int cy = playArea[1] + areaHeight / 2;

        if (Input.inside(playArea[0], playArea[1], playArea[2], playArea[3])) {
            player.moveTo(Input.pointerX, Input.pointerY);
            player.speed = 12;

            // The right-edge flag trips one ship width early, at x + 2*width >= right, but x is
            // clamped only when x + width would pass the edge. For example, with width 40 and
            // right 240, x = 165 sets hitRight and x = 205 becomes 200.
            if (player.x + playerWidth * 2 >= playArea[2]) {
                hitRight = true;
                if (player.x + playerWidth >= playArea[2]) {
                    player.x = playArea[2] - playerWidth;
                }
            } else if (player.x - playerWidth <= playArea[0]) {
                hitLeft = true;
                if (player.x <= playArea[0]) {
                    player.x = playArea[0];
                }
            }
        } else if (Input.outside(playArea[0], playArea[1], playArea[2],
                playArea[3])) {
            Input.clearPointer();
            player.moveTo(player.currentX, player.currentY);
            player.speed = 0;
        }
    }

    /**
     * Per-tick game logic. While the stage is in state 1 it spawns the queued wave, applies
     * pointer and key movement and fires a player shot. In every state it then updates the ship
     * pose (except in state 3), the background objects, enemies, shots and pickups, and counts
     * down invulnerability.
     */
    public static void updateFrame() {
        long now = StageState.getTickCount();
        int displacement = 12;

        updateBar();

        // Flag 256 is set on the bar and lives icon every frame, the same flag drawObjects sets
        // before painting sprites.
        hud[0].setFlags(256);
        hud[2].setFlags(256);

        hitLeft = false;
        hitRight = false;

        if (StageState.getState() == 1) {
            int queued = StageState.spawnWave(spawnSlots);
            // Only the first `queued` slots hold new spawns, and the slot count caps the loop in
            // case spawnWave reports more.
            for (int i = 0; i < spawnSlots.length && i < queued; i++) {
                SpawnEntry spawn = spawnSlots[i];
                spawnEnemy(spawn.kind, spawn.x, spawn.y, spawn.direction,
                        spawn.param);
            }

            keepPlayerInBounds();

            // Keys move the ship 12 pixels in one direction per tick, with up taking priority over
            // down, left and right, and each move is clamped to playArea.
            if (Input.isUp()) {
                player.y -= displacement;
                if (player.y <= playArea[1]) {
                    player.y = playArea[1];
                }
            } else if (Input.isDown()) {
                player.y += displacement;
                if (player.y + playerHeight >= playArea[3]) {
                    player.y = playArea[3] - playerHeight;
                }
            } else if (Input.isLeft()) {
                player.x -= displacement;
                if (player.x <= playArea[0]) {
                    player.x = playArea[0];
                    hitLeft = true;
                }
            } else if (Input.isRight()) {
                player.x += displacement;
                if (player.x + playerWidth >= playArea[2]) {
                    player.x = playArea[2] - playerWidth;
                    hitRight = true;
                }
            }

            // Hitting a side edge shifts background layer 0 by one pixel that way.
            if (hitLeft) {
                Entity.setCoords(0, Entity.getX(0) - 1, Entity.getY(0));
            } else if (hitRight) {
                Entity.setCoords(0, Entity.getX(0) + 1, Entity.getY(0));
            }

            // Fires at most once every 5 ticks, and only if the pool has a free sprite.
            if (now - lastShotTime > 4L) {
                Sprite shot = pool.take();
                if (shot != null) {
                    int itemFrame = 0;

                    // The frame used to centre the shot depends on the weapon level; any other
                    // level falls back to frame 0, which gives an offset of 0.
                    switch (weaponLevel) {
                    case 7:
                        itemFrame = 27;
                        break;
                    case 20:
                        itemFrame = 29;
                        break;
                    case 21:
                        itemFrame = 31;
                        break;
                    case 22:
                        itemFrame = 33;
                    }

                    // Centres the shot under the ship: with a ship width of 40 and a shot width of
                    // 10 the offset is 15.
                    int offset = (player.animation.getWidth(0) - player.animation
                            .getWidth(itemFrame)) / 2;
                    shot
                            .load(new short[] { (short) weaponLevel,
                                    (short) (player.currentX + offset),
                                    (short) player.currentY });
                    player.subItems.addElement(shot);
                    lastShotTime = now;
                }
            }
        }

        // State 3 is the death script, and runScript drives the ship's animation there.
        if (StageState.getState() != 3) {
            updatePlayerFrame();
        }

        updateSprites();
        updateObjects();

        if (invulnerableTicks > 0) {
            invulnerableTicks--;
        }

    }

    /**
     * Drops the back buffer, tile data, background, pool, HUD, player, sprite lists and lazily
     * loaded parts, so every changeState setup state must run again before the next frame.
     */
    public static void releaseResources() {
        backBuffer = null;
        backGraphics = null;

        clearImages();
        releaseObjects();

        hitList = null;
        killList = null;

        Sprite.releasePaths();
        StageState.clearStageTables();
    }

    /**
     * Runs two scripted sequences one step per call, using scriptStep. In StageState state 3 the
     * ship plays pose 8 once, and after it finishes a life is taken and Input gets animId 38 when
     * no lives are left, otherwise 42. In other states the ship is centred at three quarters of
     * the area height and all enemies are killed. Then, after each move reaches its target, the
     * ship is moved above the top edge. Once scriptStep passes 2, the wave total, lives and score
     * totals are handed to Input and the stage score is cleared.
     */
    public static void runScript() {
        if (StageState.getState() == 3) {
            if (scriptStep == 0) {
                player.setState(8, 1);
                scriptStep++;
            } else if (scriptStep == 1 && player.isFinished()) {
                scriptStep++;
            } else if (scriptStep == 2) {
                Input.phase = 0;
                Input.lives--;
                Input.selected = -1;

                if (Input.lives <= 0) {
                    Input.animId = 38;
                } else {
                    Input.animId = 42;
                }

                Input.mode = 1;
                Input.setPose(15);
                scriptStep++;
            }
        } else if (scriptStep == 0) {
            // With areaWidth 240 and playerWidth 40, x = 100; with areaHeight 280, y = 210.
            player.x = playArea[0] + (areaWidth - playerWidth) / 2;
            player.y = playArea[1] + areaHeight * 3 / 4;
            killEnemies();
            scriptStep++;
        } else if (scriptStep == 1 && player.isAtTarget()) {
            // Places the ship two heights above the top of playArea for the exit move.
            player.y = playArea[1] - playerHeight * 2;
            scriptStep++;
        } else if (scriptStep == 2 && player.isAtTarget()) {
            scriptStep++;
        } else if (scriptStep > 2) {
            Input.wave++;
            Input.lives++;
            Input.setPose(16);
            Input.total += StageState.getScore();
            Input.lastScore = StageState.getScore();
            Input.playedSeconds = StageState.getPlayedSeconds();
            StageState.setScore(0);
            Input.setActive(true);
        }
    }

    /**
     * Reads the tile data, map and index for the current stage. The entries are read in the order
     * 0, 2, 1, and loadSprites uses these arrays, so it must run after this method.
     */
    public static void loadTiles() {
        Loader.open(resourcePaths[StageState.getStageIndex()]);
        tileData = Loader.readBytes(0);
        tileMap = Loader.readBytes(2);
        tileIndex = Loader.readBytes(1);
        Loader.close();
    }

    /**
     * Loads the stage background image from "/15" and uses its size to set up background layer 0
     * with the tile arrays from loadTiles, 16-pixel tiles, starting at (30,100).
     */
    public static void loadSprites() {
        bgSprite = new Animation();
        Loader.open("/15");
        bgSprite.load(Loader.readBytes(resourceIndex[StageState
                .getStageIndex()]), 0);
        bgSprite.setFrame(0, 0, -1, 0);
        Loader.close();

        bgWidth = bgSprite.getImageWidth(0);
        bgHeight = bgSprite.getImageHeight(0);

        Entity.init(240, 320, bgWidth, bgHeight);
        Entity
                .setupTileLayer(0, tileIndex, tileData, tileMap, bgSprite, -1,
                        16, 1, 1);
        Entity.setCoords(0, 30, 100);
    }

    /**
     * Loads tiles before sprites, because loadSprites builds the tile layer from the arrays
     * loadTiles fills. Then sets up the level.
     */
    public static void initGame() {
        loadTiles();
        loadSprites();
        initLevel();
    }

    /**
     * backdrops may have been cleared by releaseResources, so it is rebuilt here. Then the
     * backdrop and the background objects are made with random x positions, rows 16 pixels apart,
     * and the clip is widened to the whole screen.
     */
    public static void initLevel() {
        if (backdrops == null) {
            backdrops = new Sprite[1];
        }

        // Stage indices 5 to 9 use backdrop picture 4, and the others use 3.
        int backdrop = 3;
        if (StageState.getStageIndex() >= 5 && StageState.getStageIndex() < 10) {
            backdrop = 4;
        } else if (StageState.getStageIndex() >= 10) {
            backdrop = 3;
        }

        short[] backdropSpec = { 9, 0, 0, (short) backdrop };
        backdrops[0] = new Sprite(backdropSpec);

        for (int row = 0; row < 20; row++) {
            for (int col = 0; col < 10; col++) {
                short[] spec = {
                        16,
                        (short) Resources.nextRandom(240),
                        (short) (16 * row),
                        (short) Resources.nextRandom(Sprite.colors.length - 1) };
                objects[row * 10 + col] = new Sprite(spec);
            }
        }

        setClip(new int[] { 0, 0, 240, 320 });
    }

    /**
     * Updates every background object and marks the backdrop with flag 256. Background layer 0
     * scrolls up by one pixel per tick.
     */
    public static void updateSprites() {
        for (int i = 0; i < objects.length; i++) {
            Sprite sprite = objects[i];
            if (sprite != null) {
                sprite.update();
            }
        }

        if (backdrops[0] != null) {
            backdrops[0].setFlags(256);
        }

        Entity.setCoords(0, Entity.getX(0), Entity.getY(0) - 1);
    }

    /**
     * Paint order sets the layering: the backdrop first, then background layer 0, then the
     * object slots over it.
     */
    public static void drawSprites(Graphics g) {
        if (backdrops[0] != null) {
            backdrops[0].paint(g, 0, 0);
        }

        Entity.drawTileLayer(g, 0);

        for (int i = 0; i < objects.length; i++) {
            Sprite sprite = objects[i];
            if (sprite != null) {
                sprite.paint(g, 0, 0);
            }
        }
    }

    /**
     * Widens the dirty rect to the full screen before drawing, so a full background pass always
     * counts as dirty.
     */
    private static void drawAll(Graphics g) {
        setClip(new int[] { 0, 0, 240, 320 });
        drawSprites(g);
    }

    /**
     * Drops the backdrop, background layer 0, the tile arrays and the background image;
     * initLevel and initGame rebuild them.
     */
    private static void clearImages() {
        clearBackdrop();
        Entity.clearTileLayer(0);
        tileData = null;
        tileMap = null;
        tileIndex = null;
        bgSprite = null;
    }

    private static void clearBackdrop() {
        backdrops = null;
    }

    public static void onStart() {
        createPools();
    }

    /**
     * Fills the shared sprite pool and lays out the HUD along the bottom: the bar is centred (a
     * 200-wide bar sits at x = 20), the gauge is centred inside it, and the lives icon and count
     * sit near the right. It then sizes playArea above the bar, places the ship at its bottom
     * centre, loads both ship animation sets from "/1", and resets the per-stage lists, timers,
     * weapon and brick count. Stage 14 also starts with a centred boss.
     */
    public static void createPools() {
        pool = new SpritePool(50);
        short[] poolSpec = { -1, 0, 0 };
        for (int i = 0; i < 50; i++) {
            Sprite sprite = new Sprite(poolSpec);
            pool.release(sprite);
        }

        hud = new Sprite[5];
        short[] barSpec = { 3, 0, 0 };
        hud[0] = new Sprite(barSpec);
        if (hud[0].animation != null) {
            int w = hud[0].animation.getWidth(0);
            hud[0].x = (240 - w) / 2;
            hud[0].y = 320 - hud[0].animation.getHeight(0);
            hud[0].currentX = hud[0].x;
            hud[0].currentY = 320;
        }

        short[] gaugeSpec = { 3, 0, 0 };
        hud[1] = new Sprite(gaugeSpec);
        // The check is on the bar's animation only; the gauge's own animation is used without a
        // check.
        if (hud[0].animation != null) {
            int x = hud[0].x
                    + (hud[0].animation.getWidth(0) - hud[1].animation
                            .getWidth(1)) / 2;
            int y = hud[0].y
                    + (hud[0].animation.getHeight(0) - hud[1].animation
                            .getHeight(1)) / 2;
            hud[1].x = x;
            hud[1].y = y;
            hud[1].currentX = x;
            hud[1].currentY = y;
            hud[1].setFixedFrame(-1);
        }

        int barHeight = hud[0].animation.getHeight(0);

        short[] livesSpec = { 15, 0, 0 };
        hud[2] = new Sprite(livesSpec);
        int[] livesBounds = hud[2].getCurrentBounds();
        int livesWidth = livesBounds[2] - livesBounds[0];
        int livesHeight = livesBounds[3] - livesBounds[1];
        // With barHeight 40 and livesHeight 20, the icon's y is 320 - 30 = 290, centred on the
        // bar.
        hud[2].setPosition(240 - livesWidth * 3, 320 - (barHeight + livesHeight)
                / 2);

        short[] scoreSpec = { 14, 2, 2, -1, 0 };
        hud[3] = new Sprite(scoreSpec);

        int fontHeight = Font.getDefaultFont().getHeight();
        short[] livesCountSpec = { 14, (short) (hud[2].x + livesWidth * 3 / 2),
                (short) (320 - (barHeight + fontHeight) / 2), -1, 0 };
        hud[4] = new Sprite(livesCountSpec);

        int x1 = 0;
        int y1 = 0;
        int x2 = 240;
        int y2 = 320 - barHeight;
        y1 /= 2;
        playArea = new int[] { x1, y1, x2, y2 };
        areaWidth = playArea[2] - playArea[0];
        areaHeight = playArea[3] - playArea[1];

        short[] playerSpec = { 6, (short) (areaWidth / 2), 0 };
        player = new Sprite(playerSpec);
        player.setState(0, -1);
        playerWidth = player.animation.getWidth(0);
        playerHeight = player.animation.getHeight(0);
        player.setPosition((240 - player.animation.getWidth(0)) / 2, playArea[3]
                - playerHeight);
        Loader.open("/1");
        player.animation.setAnimationData(0, Loader.readBytes(10));
        player.animation.setAnimationData(1, Loader.readBytes(11));
        Loader.close();

        // Stages 5 to 9 use the ship's second frame set.
        if (StageState.getStageIndex() >= 5 && StageState.getStageIndex() < 10) {
            player.animation.setFrameSet(1);
        } else {
            player.animation.setFrameSet(0);
        }

        enemies = new Vector(20);
        shots = new Vector(20);
        pickups = new Vector(20);
        startTime = StageState.getTickCount();
        lastShotTime = 0L;
        weaponLevel = 7;
        bricksDestroyed = 0;
        if (StageState.getStageIndex() == 14) {
            Sprite sprite = pool.take();
            if (sprite != null) {
                sprite.load(new short[] { 28, 0, 0, bonusType, 0 });
                int[] b = sprite.getCurrentBounds();
                int w = b[2] - b[0];
                sprite.setPosition((areaWidth - w) / 2, sprite.y);
                enemies.addElement(sprite);
                boss = sprite;
            }
        }
    }

    /**
     * Resolves one tick for every active sprite list. Finished or escaped enemies are returned to
     * the pool and scored. Living enemies move, fire, take hits from player shots and damage the
     * player on contact. Used player shots are then freed, player shots that reach their target
     * are dropped, and the ship and HUD are updated. After that, enemy shots are checked against
     * the ship, and pickups are applied when they touch it. Index loops step back with i-- after
     * each removal, so the next element is not skipped.
     */
    private static final void updateObjects() {
        int stage = StageState.getStageIndex();
        long now = StageState.getTickCount();

        for (int i = 0; i < enemies.size(); i++) {
            Sprite sprite = (Sprite) enemies.elementAt(i);
            if (sprite != null) {
                if ((sprite.hasFlag(512) && sprite.isFinished())
                        || (isOutOfBounds(sprite) && sprite.actionType != 28)) {
                    enemies.removeElement(sprite);
                    pool.release(sprite);
                    i--;
                    // Only killed sprites (flag 512) score; escaped ones give nothing. Example: a
                    // type 23 brick on stage 2 scores 50 * 3 = 150 and counts one more brick
                    // destroyed.
                    if (sprite.hasFlag(512)) {
                        int multiplier = 1;
                        switch (stage) {
                        case 1:
                            multiplier = 2;
                            break;
                        case 2:
                            multiplier = 3;
                        }

                        int score = 0;
                        switch (sprite.actionType) {
                        case 11:
                            score = 10;
                            break;
                        case 23:
                            score = 50;
                            bricksDestroyed++;
                            break;
                        case 24:
                            score = 50;
                            break;
                        case 28:
                            score = 1000;
                            break;
                        default:
                            score = 5;
                        }

                        StageState.addScore(score * multiplier);
                    }
                } else {
                    if (delay <= 0) {
                        sprite.update();
                    } else {
                        sprite.render();
                    }

                    // A sprite in its death state (deathStateFor) no longer fires or collides.
                    if (sprite.getState() != deathStateFor(sprite.actionType)) {
                        boolean fires = Resources.nextRandom(1) == 0;
                        int[] collide;
                        switch (sprite.actionType) {
                        case 11:
                        case 23:
                        case 24:
                            // Ordinary enemies fire only on ticks that are multiples of 50, and
                            // only when the random roll comes up 0 and part of the sprite is
                            // inside playArea.
                            if (now % 50L == 0L && fires) {
                                collide = sprite.getCurrentBounds();
                                int w = collide[2] - collide[0];
                                int[] visible = Resources
                                        .intersect(playArea, collide);
                                if (visible != null) {
                                    spawnMissile(25, sprite.currentX + w / 3,
                                            sprite.currentY);
                                }
                            }
                            break;
                        case 28:
                            // The boss returns to pose 1 after its entry (0) or hit (2) animation
                            // ends.
                            if ((sprite.getState() == 0 || sprite.getState() == 2)
                                    && sprite.isFinished()) {
                                sprite.setState(1, -1);
                            }

                            // Every 60 ticks the boss fires two shots from its lower edge, one
                            // from the left part and one from the right part, each of a random
                            // type 29, 30 or 31. If the pool runs out, the break skips the rest of
                            // the boss logic for this tick.
                            if (now % 60L == 0L) {
                                collide = sprite.getCurrentBounds();
                                int w = collide[2] - collide[0];
                                int h = collide[3] - collide[1];
                                int variant = Resources.nextRandom(2);
                                Sprite shot = pool.take();
                                if (shot == null) {
                                    break;
                                }
                                switch (variant) {
                                case 0:
                                    shot.load(new short[] { 29,
                                            (short) (sprite.currentX + w / 5),
                                            (short) (sprite.currentY + h) });
                                    shots.addElement(shot);
                                    break;
                                case 1:
                                    shot.load(new short[] { 30,
                                            (short) (sprite.currentX + w / 3),
                                            (short) (sprite.currentY + h) });
                                    shots.addElement(shot);
                                    break;
                                case 2:
                                    shot.load(new short[] { 31,
                                            (short) (sprite.currentX + w / 4),
                                            (short) (sprite.currentY + h) });
                                    shots.addElement(shot);
                                }

                                variant = Resources.nextRandom(2);
                                shot = pool.take();
                                if (shot == null) {
                                    break;
                                }
                                switch (variant) {
                                case 0:
                                    shot.load(new short[] { 29,
                                            (short) (sprite.currentX + w * 2 / 3),
                                            (short) (sprite.currentY + h) });
                                    shots.addElement(shot);
                                    break;
                                case 1:
                                    shot.load(new short[] { 30,
                                            (short) (sprite.currentX + w * 4 / 5),
                                            (short) (sprite.currentY + h) });
                                    shots.addElement(shot);
                                    break;
                                case 2:
                                    shot.load(new short[] { 31,
                                            (short) (sprite.currentX + w * 3 / 4),
                                            (short) (sprite.currentY + h) });
                                    shots.addElement(shot);
                                }
                            }

                            // Every 200 ticks the boss drops a pickup from its bottom centre; any
                            // kind other than 32 (weapon) or 33 (health) is turned into 33.
                            if (now % 200L == 0L) {
                                Sprite drop = pool.take();
                                if (drop == null) {
                                    break;
                                }

                                int bonus = randomBonusType();
                                collide = sprite.getCurrentBounds();
                                int w = collide[2] - collide[0];
                                int h = collide[3] - collide[1];
                                if (bonus != 32 && bonus != 33) {
                                    bonus = 33;
                                }

                                drop
                                        .load(new short[] { (short) bonus,
                                                (short) (sprite.currentX + w / 2),
                                                (short) (sprite.currentY + h) });
                                pickups.addElement(drop);
                            }
                            break;
                        case 35:
                            if (now % 50L == 0L && fires) {
                                collide = sprite.getCurrentBounds();
                                int w = collide[2] - collide[0];
                                int[] visible = Resources
                                        .intersect(playArea, collide);
                                if (visible != null) {
                                    spawnMissile(26, sprite.currentX + w / 4,
                                            sprite.currentY);
                                }
                            }
                            break;
                        case 36:
                            if (now % 50L == 0L && fires) {
                                collide = sprite.getCurrentBounds();
                                int w = collide[2] - collide[0];
                                int[] visible = Resources
                                        .intersect(playArea, collide);
                                if (visible != null) {
                                    spawnMissile(26, sprite.currentX + w / 4,
                                            sprite.currentY);
                                    spawnMissile(26, sprite.currentX + w * 3 / 4,
                                            sprite.currentY);
                                }
                            }
                        }
                    }

                    // Stops checking shots against a sprite once it has been killed, so one enemy
                    // cannot use up several shots in the same tick.
                    for (int j = 0; j < player.subItems.size()
                            && !sprite.hasFlag(512); j++) {
                        Sprite shot = (Sprite) player.subItems.elementAt(j);
                        if (shot != null
                                && Resources.overlaps(shot.getCurrentBounds(),
                                        sprite.getCurrentBounds())) {
                            // The boss is hurt only by shots whose x lies in the middle third of
                            // its width. For example, with width 90 at x = 100, shots from 130 to
                            // 160 count. Other shots are used up without doing damage.
                            if (sprite.actionType == 28) {
                                int w = sprite.animation.getWidth(0);
                                if (shot.currentX < sprite.currentX + w / 3
                                        || shot.currentX > sprite.currentX + w
                                                * 2 / 3) {
                                    hitList.addElement(shot);
                                    continue;
                                }
                                sprite.setState(2, 1);
                            }

                            // An enemy loses hit points by the shot: weapon levels 20, 21 and
                            // 22 take away 2, 3 and 4, and the base weapon takes away 1.
                            switch (shot.actionType) {
                            case 20:
                                sprite.hitPoints -= 2;
                                break;
                            case 21:
                                sprite.hitPoints -= 3;
                                break;
                            case 22:
                                sprite.hitPoints -= 4;
                                break;
                            default:
                                sprite.hitPoints--;
                            }

                            hitList.addElement(shot);
                            if (sprite.hitPoints <= 0) {
                                killSprite(sprite);
                                // A killed enemy drops a random pickup when nextRandom(5) returns
                                // 0.
                                if (Resources.nextRandom(5) == 0) {
                                    Sprite drop = pool.take();
                                    if (drop != null) {
                                        int[] b = sprite.getCurrentBounds();
                                        int w = b[2] - b[0];
                                        drop.load(new short[] {
                                                (short) randomBonusType(),
                                                (short) (sprite.currentX + w / 2),
                                                (short) sprite.currentY });
                                        pickups.addElement(drop);
                                    }
                                }
                            }
                        }
                    }

                    // Contact kills the enemy (except the stage 14 boss) and, outside
                    // state 3, invulnerability and the death pose, costs the player 166 health and
                    // starts the hit pose. Any health left below 166 is dropped to 0.
                    if (Resources.overlaps(sprite.getCurrentBounds(), player
                            .getCurrentBounds())
                            && sprite.getState() != deathStateFor(sprite.actionType)) {
                        if (sprite != boss) {
                            killSprite(sprite);
                        }

                        if (player.getState() != 3 && StageState.getState() == 1
                                && !isInvulnerable()) {
                            player.setState(3, 5);
                            player.setFlags(256);
                            player.x = player.currentX;
                            StageState.addHealth(-166);
                            if (StageState.getHealth() < 166) {
                                StageState.setHealth(0);
                            }
                        }
                    }
                }
            }
        }

        // Frees the used shots now that the enemy loop is done iterating subItems; each one is
        // removed from subItems and returned to the pool.
        while (!hitList.isEmpty()) {
            Sprite sprite = (Sprite) hitList.elementAt(0);
            player.subItems.removeElement(sprite);
            hitList.removeElement(sprite);
            pool.release(sprite);
        }

        for (int i = 0; i < player.subItems.size(); i++) {
            Sprite sprite = (Sprite) player.subItems.elementAt(i);
            if (sprite != null) {
                sprite.update();
            }

            if (sprite.isAtTarget()) {
                player.subItems.removeElement(sprite);
                pool.release(sprite);
                i--;
            }
        }

        if (player != null) {
            player.update();
            // Flag 256 is set on the ship once it reaches its target, unless it is still playing
            // an unfinished hit pose.
            if (player.isAtTarget()
                    && (player.getState() != 3 || player.isFinished())) {
                player.setFlags(256);
            }
        }

        for (int i = 0; i < hud.length; i++) {
            if (hud[i] != null) {
                hud[i].update();
            }
        }

        // Flips delay between 0 and 1, so enemies fully update on every other call.
        if (delay <= 0) {
            delay = 1;
        } else {
            delay--;
        }

        int score = StageState.getScore();
        hud[3].text = String.valueOf(score);

        // Enemy shots are freed when their death animation ends, when they reach their target, or
        // when they leave playArea. A shot that hits a ship that can be hurt costs health by type:
        // 25 costs 100, 26 costs 166, 27 costs 333, and 29 to 31 cost 500. Health left below 166
        // is dropped to 0.
        for (int i = 0; i < shots.size(); i++) {
            Sprite shot = (Sprite) shots.elementAt(i);
            if (shot != null) {
                if ((shot.hasFlag(512) && shot.isFinished())
                        || shot.isAtTarget()) {
                    shots.removeElement(shot);
                    pool.release(shot);
                    i--;
                } else {
                    shot.update();
                    if (isOutOfBounds(shot)) {
                        shots.removeElementAt(i);
                        pool.release(shot);
                        i--;
                    } else if (Resources.overlaps(shot.getCurrentBounds(),
                            player.getCurrentBounds())
                            && player.getState() != 3
                            && StageState.getState() == 1 && !isInvulnerable()) {
                        switch (shot.actionType) {
                        case 25:
                            StageState.addHealth(-100);
                            break;
                        case 26:
                            StageState.addHealth(-166);
                            break;
                        case 27:
                            StageState.addHealth(-333);
                            break;
                        case 29:
                        case 30:
                        case 31:
                            StageState.addHealth(-500);
                        }

                        if (StageState.getHealth() < 166) {
                            StageState.setHealth(0);
                        }

                        shots.removeElementAt(i);
                        pool.release(shot);
                        i--;
                        player.setState(3, 5);
                        player.setFlags(256);
                        player.x = player.currentX;
                    }
                }
            }
        }

        // A pickup that touches the ship is applied and freed: 32 raises the weapon, 33 restores
        // 166 health, 34 kills all ordinary enemies, 39 gives 200 ticks of invulnerability, and 40
        // to 42 add 200, 300 and 400 points.
        for (int i = 0; i < pickups.size(); i++) {
            Sprite sprite = (Sprite) pickups.elementAt(i);
            if (sprite != null) {
                if ((sprite.hasFlag(512) && sprite.isFinished())
                        || sprite.isAtTarget()) {
                    pickups.removeElement(sprite);
                    pool.release(sprite);
                    i--;
                } else {
                    sprite.update();
                    if (Resources.overlaps(sprite.getCurrentBounds(), player
                            .getCurrentBounds())) {
                        switch (sprite.actionType) {
                        case 32:
                            switch (weaponLevel) {
                            case 7:
                                weaponLevel = 20;
                                break;
                            case 20:
                                weaponLevel = 21;
                                break;
                            case 21:
                                weaponLevel = 22;
                            }
                            break;
                        case 33:
                            StageState.addHealth(166);
                            break;
                        case 34:
                            killEnemies();
                            break;
                        case 39:
                            invulnerableTicks = 200;
                            break;
                        case 40:
                            StageState.addScore(200);
                            break;
                        case 41:
                            StageState.addScore(300);
                            break;
                        case 42:
                            StageState.addScore(400);
                        }

                        pickups.removeElementAt(i);
                        pool.release(sprite);
                        i--;
                    }
                }
            }
        }

    }

    public static void draw(Graphics g) {
        drawObjects(g);
    }

    /**
     * Paints the moving layer over the background in a fixed order: enemy shots, enemies, player
     * shots, the ship, pickups, then the HUD on top. The score and lives text are refreshed just
     * before the HUD is painted.
     */
    public static void drawObjects(Graphics g) {
        g.setClip(0, 0, 240, 320);

        int i;
        for (i = 0; i < shots.size(); i++) {
            Sprite sprite = (Sprite) shots.elementAt(i);
            if (sprite != null) {
                sprite.paint(g, 0, 0);
            }
        }

        for (i = 0; i < enemies.size(); i++) {
            Sprite sprite = (Sprite) enemies.elementAt(i);
            if (sprite != null) {
                sprite.setFlags(256);
                sprite.paint(g, 0, 0);
            }
        }

        if (player != null) {
            for (i = 0; i < player.subItems.size(); i++) {
                Sprite sprite = (Sprite) player.subItems.elementAt(i);
                if (sprite != null) {
                    sprite.setFlags(256);
                    sprite.paint(g, 0, 0);
                }
            }

            player.setFlags(256);
            player.paint(g, 0, 0);
        }

        for (i = 0; i < pickups.size(); i++) {
            Sprite sprite = (Sprite) pickups.elementAt(i);
            if (sprite != null) {
                sprite.paint(g, 0, 0);
            }
        }

        if (hud[3] != null) {
            hud[3].text = "Score: " + StageState.getScore();
        }

        if (hud[4] != null) {
            hud[4].text = "" + Input.lives;
        }

        g.setClip(0, 0, 240, 320);

        for (i = 0; i < hud.length; i++) {
            if (hud[i] != null) {
                hud[i].paint(g, 0, 0);
            }
        }

    }

    private static void releaseObjects() {
        releaseAll();
    }

    /**
     * Unloads the lazily loaded parts and drops every sprite list and the pool; using any of them
     * again before changeState state 7 would throw.
     */
    private static void releaseAll() {
        hud = null;
        player = null;
        enemies = null;
        shots = null;
        pickups = null;
        pool = null;

        unloadPart(3);
        unloadPart(6);
        unloadPart(4);
        unloadPart(5);
        unloadPart(8);
        unloadPart(9);
    }

    public static void onPause() {
    }

    /**
     * Loads the shared animation parts; a failed load is swallowed, and those parts stay null.
     */
    public static void onResume() {
        try {
            loadPart(3);
            loadPart(4);
            loadPart(5);
            loadPart(8);
            loadPart(9);
        } catch (Exception e) {
        }
    }

    public static void onStop() {
    }

    /**
     * Loads entry `type` of "/1" into a 12-slot cache only once, so `type` must be 0 to 11. Later
     * calls reuse the loaded animation until unloadPart releases it.
     */
    public static void loadPart(int type) {
        if (parts == null) {
            parts = new Animation[12];
        }

        if (parts[type] == null) {
            Loader.open("/1");
            parts[type] = new Animation();
            parts[type].load(Loader.readBytes(type), 0);
            Loader.close();
        }

    }

    public static void unloadPart(int type) {
        if (parts != null && parts[type] != null) {
            parts[type].release();
            parts[type] = null;
        }

    }

    public static void prepare() {
    }

    /**
     * Merges rect into the dirty rect in place, using Resources.unionInto with clipRect as
     * both input and output.
     */
    public static void setClip(int[] rect) {
        Resources.unionInto(clipRect, rect, clipRect);
    }

    /**
     * Stores {240, 320, 0, 0}, whose first corner is the far screen corner and second corner the
     * origin, as the starting value for the setClip merges of the next frame.
     */
    public static void resetClip() {
        clipRect = new int[] { 240, 320, 0, 0 };
    }

    /**
     * Marks every HUD sprite with flag 256, resets the dirty rect, and makes the next
     * double-buffered paint copy the whole screen when fullRedraw is true.
     */
    public static void refresh(boolean fullRedraw) {
        for (int i = 0; i < hud.length; i++) {
            if (hud[i] != null) {
                hud[i].setFlags(256);
            }
        }

        resetClip();
        needsRedraw = fullRedraw;
    }

    /**
     * Maps health to a gauge frame of health * 26 / 1000 + 1. For example, 500 health gives frame
     * 14 and 0 gives frame 1.
     */
    protected static void updateBar() {
        int hp = StageState.getHealth();
        int frame = hp * 26 / 1000;
        frame++;
        hud[1].setFixedFrame(frame);
        hud[1].setFlags(256);
    }

    /**
     * Takes a pooled sprite and loads it at (0,0) first, only to learn its size. It then sets a
     * start point off one edge (x, y) and the drawn point (currentX, currentY) by side. Sides 0
     * and 1 rise from below the area to laneCenter near the top, offset by drift. Side 2 crosses
     * from the left to near the right edge. Side 3 crosses from the right to near the left edge.
     * Any other side leaves both points at 0. For example, h = 40, top 0 and drift 50 give
     * currentY = -30 + 50 = 20.
     */
    public static void spawnEnemy(int kind, int laneCenter, int drift,
            int side, int param) {
        int currentX = 0;
        int currentY = 0;
        int fromX = 0;
        int fromY = 0;
        Sprite sprite = pool.take();
        if (sprite != null) {
            sprite.load(new short[] { (short) kind, (short) currentX,
                    (short) currentY, bonusType, 0 });
            int[] bounds = sprite.getCurrentBounds();
            int w = bounds[2] - bounds[0];
            int h = bounds[3] - bounds[1];
            switch (side) {
            case 0:
            case 1:
                currentX = laneCenter;
                currentY = playArea[1] - h * 3 / 4 + drift;
                fromX = laneCenter;
                fromY = playArea[3] + h;
                break;
            case 2:
                currentX = playArea[2] - w / 4 + laneCenter;
                currentY = drift;
                fromX = playArea[0] - w;
                fromY = drift;
                break;
            case 3:
                currentX = playArea[0] - w * 3 / 4 + laneCenter;
                currentY = drift;
                fromX = playArea[2] + w;
                fromY = drift;
            }

            sprite.currentX = currentX;
            sprite.currentY = currentY;
            sprite.x = fromX;
            sprite.y = fromY;
            sprite.startPath(param);
            enemies.addElement(sprite);
        }

    }

    /**
     * Makes a missile whose loaded point is its current position and whose target x, y lies far out
     * along the line through the player. steps is the smaller of |dx| and |dy|, and extend = 320 /
     * steps + 1. For example, dx = 30 and dy = 60 give steps 30 and extend 11, so x and y are 330
     * and 660 pixels away. A missile in line with the player on either axis (steps 0) is returned
     * to the pool unused.
     */
    public static void spawnMissile(int kind, int startX, int startY) {
        Sprite shot = pool.take();
        if (shot != null) {
            shot.load(new short[] { (short) kind, (short) startX,
                    (short) startY });
            int longest = Math.max(240, 320);
            int dx = player.currentX - shot.currentX;
            int dy = player.currentY - shot.currentY;
            int steps = Math.min(Math.abs(dx), Math.abs(dy));
            if (steps != 0) {
                // extend the aim line past the screen edge
                int extend = longest / steps + 1;
                shot.x = shot.currentX + dx * extend;
                shot.y = shot.currentY + dy * extend;
                shots.addElement(shot);
            } else {
                pool.release(shot);
            }
        }

    }

    /**
     * A sprite counts as out of bounds only when its bounds no longer overlap playArea and its
     * current position has passed an edge of playArea on the side it is moving towards compared
     * with its x or y.
     */
    public static boolean isOutOfBounds(Sprite sprite) {
        boolean outside = Resources.intersect(playArea, sprite.getCurrentBounds()) == null;
        boolean vertical = (sprite.currentY > sprite.y && sprite.currentY <= playArea[1])
                || (sprite.currentY < sprite.y && sprite.currentY >= playArea[3]);
        boolean horizontal = (sprite.currentX > sprite.x && sprite.currentX <= playArea[0])
                || (sprite.currentX < sprite.x && sprite.currentX >= playArea[2]);
        if (outside && (vertical || horizontal)) {
            return true;
        }
        return false;
    }

    private static boolean isInvulnerable() {
        return invulnerableTicks > 0;
    }

    /**
     * Leaves the ship alone while a hit (3) or scripted (8) pose is playing. Otherwise it chooses
     * pose 2 when currentX is below x or the right edge is hit, 0 when they are equal, and 1 when
     * currentX is above x or the left edge is hit. Invulnerable versions are 6, 4 and 5. setState
     * is called only when the pose changes, so the animation does not restart.
     */
    private static void updatePlayerFrame() {
        boolean invulnerable = isInvulnerable();
        int desired = 0;

        if ((player.getState() == 3 || player.getState() == 8)
                && !player.isFinished()) {
            return;
        }

        if (player.currentX <= player.x && !hitLeft) {
            if (player.currentX < player.x || hitRight) {
                desired = invulnerable ? 6 : 2;
            } else {
                desired = invulnerable ? 4 : 0;
            }
        } else {
            desired = invulnerable ? 5 : 1;
        }

        if (player.getState() != desired) {
            player.setState(desired, -1);
        }

    }

    /**
     * Maps a random choice to a pickup kind; any value without a case gives 32, the weapon
     * upgrade.
     */
    private static int randomBonusType() {
        int choice = Resources.nextRandom(6);
        int kind = 32;

        switch (choice) {
        case 1:
            kind = 33;
            break;
        case 2:
            kind = 34;
            break;
        case 3:
            kind = 39;
            break;
        case 4:
            kind = 40;
            break;
        case 5:
            kind = 41;
            break;
        case 6:
            kind = 42;
        }

        return kind;
    }

    /**
     * Kills every enemy except the boss type 28; killed sprites remain in the list until their
     * death animation ends.
     */
    private static void killEnemies() {
        for (int i = 0; i < enemies.size(); i++) {
            Sprite sprite = (Sprite) enemies.elementAt(i);
            if (sprite.actionType != 28) {
                killSprite(sprite);
            }
        }

    }

    /**
     * Returns the state number a sprite type uses for its death animation: 3 for the boss, 6 for
     * types 35 and 36, and 5 otherwise.
     */
    private static int deathStateFor(int actionType) {
        int state = 5;
        switch (actionType) {
        case 28:
            state = 3;
            break;
        case 35:
        case 36:
            state = 6;
        }

        return state;
    }

    /**
     * Puts the sprite into its death state for one play, and flag 512 makes updateObjects free and
     * score it once that animation ends.
     */
    private static void killSprite(Sprite sprite) {
        sprite.setState(deathStateFor(sprite.actionType), 1);
        sprite.setFlags(512);
    }

    /**
     * True once the sprite is in its death state and that animation has ended.
     */
    public static boolean isDone(Sprite sprite) {
        return sprite.getState() == deathStateFor(sprite.actionType)
                && sprite.isFinished();
    }
}
