import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void theMidletOpensOnStageZeroAndPlays() throws Exception {
        PlayScreen s = Game.screen();
        assertEquals(0, StageState.getStageIndex());
        Game.ticks(20);
        Game.paint();
        assertEquals(0x3070FF, Game.pixel(120, 270));
    }
}
