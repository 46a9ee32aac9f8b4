/*
 * One spawn record of a stage's table: what kind of sprite, where, from which direction and on
 * which movement path (param, handed to Sprite.startPath). An entry is active on the ticks that
 * are positive multiples of its time; entries that share a time spawn together as one formation.
 */
public class SpawnEntry {

    public int kind;
    public int x;
    public int y;
    public int direction;
    public int param;
    /**
     * The period in ticks; -1 never spawns.
     */
    public long time;

    public SpawnEntry(int kind, int x, int y, int direction, int param, long time) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.param = param;
        this.time = time;
    }

    public void copyFrom(SpawnEntry e) {
        kind = e.kind;
        x = e.x;
        y = e.y;
        direction = e.direction;
        param = e.param;
        time = e.time;
    }

    public boolean isActive() {
        long tick = StageState.getTickCount();
        return time > 0 && tick > 0 && tick % time == 0;
    }
}
