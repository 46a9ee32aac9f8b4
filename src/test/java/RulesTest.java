/*
 * Checks the rules that Stage and StageState apply: spawn timing and formations, rectangle
 * helpers, random ranges, scoring, pickups, the boss and a long run. Most tests first put the
 * shared emulated game on a stage with Game.stage. They then either call StageState directly or
 * tick the Screen through Game. All tests share the static game state, so each one sets up what it
 * needs instead of relying on what an earlier test left behind.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/*
 * The game rules that Stage and StageState rest on: spawn tables, rectangles, random ranges,
 * scoring, pickups, the boss and the pool over a long game.
 */
public class RulesTest {

    /**
     * Ten blank entries for spawnWave to fill, enough room for the three-ship formation. The same
     * array is reused across calls, so each call's return value, not leftover slots, tells how
     * many were filled.
     */
    private static SpawnEntry[] slots() {
        SpawnEntry[] slots = new SpawnEntry[10];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new SpawnEntry(0, 0, 0, 0, 0, -1L);
        }
        return slots;
    }

    /**
     * Moves only StageState's clock, with no painting and no Stage update, so spawnWave sees the
     * new time and nothing else runs. If the count is already at or past tick, nothing happens.
     */
    private static void tickTo(long tick) {
        while (StageState.getTickCount() < tick) {
            StageState.tick();
        }
    }

    @Test
    public void entriesSpawnOnMultiplesOfTheirTimeAndFormationsKeepTheirShape() throws Exception {
        // On stage 0 nothing comes at tick 0 or 99, one entry comes at exactly 100, and two come
        // at 1100.
        Game.stage(0, 3);
        SpawnEntry[] slots = slots();
        assertEquals(0, StageState.spawnWave(slots));
        tickTo(99);
        assertEquals(0, StageState.spawnWave(slots));
        tickTo(100);
        assertEquals(1, StageState.spawnWave(slots));
        tickTo(1100);
        assertEquals(2, StageState.spawnWave(slots));

        // Stage 1 at tick 150 gives a formation. The second ship sits 40 left of and 40 above the
        // leader, and the third sits 80 right of the second, so the wingmen trail level on either
        // side.
        Game.stage(1, 3);
        tickTo(150);
        assertEquals(3, StageState.spawnWave(slots));
        assertEquals(1, slots[0].direction);
        assertTrue(slots[0].x >= 60 && slots[0].x < 180);
        assertEquals(slots[0].x - 40, slots[1].x);
        assertEquals(slots[0].y - 40, slots[1].y);
        assertEquals(slots[1].x + 80, slots[2].x);
        assertEquals(slots[1].y, slots[2].y);
        assertEquals(1, slots[2].direction);

        // Two hundred fresh starts sample the random direction at tick 100. Direction 1 enters
        // from the top with x in 60..179; the others enter at x 0 with y in 80..159. Directions 1,
        // 2 and 3 must all appear, and 0 must never appear.
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 200; i++) {
            Game.stage(0, 3);
            tickTo(100);
            StageState.spawnWave(slots);
            seen[slots[0].direction] = true;
            if (slots[0].direction == 1) {
                assertTrue(slots[0].x >= 60 && slots[0].x < 180 && slots[0].y == 0);
            } else {
                assertTrue(slots[0].x == 0 && slots[0].y >= 80 && slots[0].y < 160);
            }
        }
        assertTrue(seen[1] && seen[2] && seen[3] && !seen[0]);
    }

    @Test
    public void aFormationFliesInTogether() throws Exception {
        // Here Stage spawns the formation itself during real ticks. The three newest enemies are
        // taken as leader and wingmen, and five ticks later all of them have moved down with the
        // 40-pixel offsets kept.
        Game.stage(1, 3);
        Game.ticks(150);
        Vector enemies = Stage.enemies;
        Sprite a = (Sprite) enemies.elementAt(enemies.size() - 3);
        Sprite b = (Sprite) enemies.elementAt(enemies.size() - 2);
        Sprite c = (Sprite) enemies.elementAt(enemies.size() - 1);
        assertEquals(a.currentX - 40, b.currentX);
        assertEquals(a.currentY - 40, b.currentY);
        assertEquals(b.currentX + 80, c.currentX);
        int y = a.currentY;
        Game.ticks(5);
        assertTrue(a.currentY > y);
        assertEquals(a.currentY - 40, b.currentY);
        assertEquals(b.currentY, c.currentY);
    }

    @Test
    public void rectangles() {
        // Rectangles are {left, top, right, bottom} with exclusive right and bottom edges. Sharing
        // the edge at 10 gives null and no overlap, while overlapping by the single pixel at 9
        // counts. The inverted {240, 320, 0, 0} is an empty dirty region; unionInto takes the
        // minimum corner and the maximum corner, so two unions give {10, 5, 60, 40}.
        int[] a = { 0, 0, 10, 10 };
        assertArrayEquals(new int[] { 5, 5, 10, 10 }, Resources.intersect(a, new int[] { 5, 5, 20, 20 }));
        assertNull(Resources.intersect(a, new int[] { 10, 0, 20, 10 }));
        assertFalse(Resources.overlaps(a, new int[] { 0, 10, 10, 20 }));
        assertTrue(Resources.overlaps(a, new int[] { 9, 9, 20, 20 }));
        assertFalse(Resources.isValid(new int[] { 240, 320, 0, 0 }));
        int[] dirty = { 240, 320, 0, 0 };
        Resources.unionInto(dirty, new int[] { 10, 20, 30, 40 }, dirty);
        Resources.unionInto(dirty, new int[] { 50, 5, 60, 25 }, dirty);
        assertArrayEquals(new int[] { 10, 5, 60, 40 }, dirty);
    }

    @Test
    public void nextRandomReachesBothEnds() {
        // nextRandom(n) must reach both 0 and n, so 6 is seen but 7 never is, and n 0 always gives
        // 0. RandomUtil.nextInt(120) instead stays in 0..119.
        boolean[] seen = new boolean[8];
        for (int i = 0; i < 1000; i++) {
            assertEquals(0, Resources.nextRandom(0));
            seen[Resources.nextRandom(6)] = true;
            int n = RandomUtil.nextInt(120);
            assertTrue(n >= 0 && n < 120);
        }
        assertTrue(seen[0] && seen[6] && !seen[7]);
    }

    @Test
    public void aKillScoresByTypeAndStageMultiplier() throws Exception {
        // A type-11 enemy with one hit point, placed in the ship's line of fire on stage 2, must
        // die within 60 ticks and leave a score of exactly 30.
        Game.stage(2, 3);
        Stage.spawnEnemy(11, 105, 100, 1, -1);
        Sprite enemy = (Sprite) Stage.enemies.lastElement();
        enemy.hitPoints = 1;
        for (int i = 0; i < 60 && Stage.enemies.contains(enemy); i++) {
            Game.ticks(1);
        }
        assertFalse(Stage.enemies.contains(enemy));
        assertEquals(30, StageState.getScore());
    }

    @Test
    public void pickupsApplyWhenTheyTouchTheShip() throws Exception {
        // Kind 32 raises the weapon level 20, 21, 22 and then stays at 22. Kind 33 takes health
        // from 500 to 666. Kind 41 adds 300 to the score. After kind 39, a type-26 missile spawned
        // just above the ship leaves health unchanged for ten ticks.
        Game.stage(0, 3);
        int[] weapons = { 20, 21, 22, 22 };
        for (int i = 0; i < weapons.length; i++) {
            pickup(32);
            assertEquals(weapons[i], Stage.weaponLevel);
        }
        StageState.setHealth(500);
        pickup(33);
        assertEquals(666, StageState.getHealth());
        pickup(41);
        assertEquals(300, StageState.getScore());
        pickup(39);
        Stage.spawnMissile(26, Stage.player.currentX + 5, Stage.player.currentY - 30);
        Game.ticks(10);
        assertEquals(666, StageState.getHealth());
    }

    private static void pickup(int kind) {
        // Placed 10 pixels inside the ship's corner so the pickup touches the ship, which means a
        // single tick must consume it.
        Sprite p = new Sprite(new short[] { (short) kind, (short) (Stage.player.currentX + 10),
                (short) (Stage.player.currentY + 10) });
        Stage.pickups.addElement(p);
        Game.ticks(1);
        assertFalse(Stage.pickups.contains(p));
    }

    @Test
    public void theBossTakesHitsInItsMiddleThirdAndItsDeathClearsTheLastStage() throws Exception {
        // Stage 14 opens with the boss, action type 28, at x 75. Game.play keeps health full, so
        // the boss's own shots never end the stage while hits are measured.
        Game.stage(14, 3);
        Sprite boss = Stage.boss;
        assertEquals(28, boss.actionType);
        assertEquals(75, boss.currentX);
        // No enemy comes before tick 100 on this stage.
        Stage.player.setPosition(boss.currentX + 30, 200); // shots into the middle third
        Game.play(30);
        assertTrue(boss.hitPoints < 100);
        Stage.player.setPosition(boss.currentX - 15, 200); // and into the left third
        Game.play(31);
        assertTrue(Stage.shots.size() >= 2); // the boss fires every 60 ticks
        int hitPoints = boss.hitPoints;
        Game.play(30);
        assertEquals(hitPoints, boss.hitPoints);

        Stage.player.setPosition(boss.currentX + 30, 200);
        // With one hit point left and shots into the middle third, the boss dies within 100 ticks.
        // StageState then moves from state 1 to 2 and the score reaches at least 1000.
        boss.hitPoints = 1;
        for (int i = 0; i < 100 && StageState.getState() == 1; i++) {
            Game.play(1);
        }
        assertEquals(2, StageState.getState());
        assertTrue(StageState.getScore() >= 1000);
    }

    @Test
    public void afterALongGameTheShipStillFiresAndEnemiesStillCome() throws Exception {
        // Resetting the score every tick keeps the stage target out of reach through 5000 ticks.
        // The loop then counts the ticks where the ship's newest shot changed and the ticks where
        // the enemy count grew.
        Game.stage(6, 3);
        for (int i = 0; i < 5000; i++) {
            StageState.setScore(0);
            Game.play(1);
        }
        int spawned = 0;
        int fired = 0;
        for (int i = 0; i < 300; i++) {
            StageState.setScore(0);
            Object last = Stage.player.subItems.isEmpty() ? null : Stage.player.subItems.lastElement();
            int enemies = Stage.enemies.size();
            Game.play(1);
            fired += Stage.player.subItems.isEmpty() || Stage.player.subItems.lastElement() == last ? 0 : 1;
            spawned += Stage.enemies.size() > enemies ? 1 : 0;
        }
        assertTrue(fired >= 50);
        assertTrue(spawned > 0);
    }
}
