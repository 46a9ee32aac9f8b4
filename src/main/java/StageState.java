/**
 * 関卡 / 分數 / 生命值 / 模擬進行時間 …
 * 等遊戲邏輯狀態的集中管理類別。
 */
public class StageState
{
	private static long tickCount;
	private static int stageIndex;
	/**
	 * Set to -1 by reset, 0 by startStage, 2 by tick when the stage's finish test passes and 3 by
	 * tick when health reaches 0; setPaused counts uncounted time only while it is 1.
	 */
	private static int state=-1;
	private static int score;
	/**
	 * Grows only in tick steps of more than 1000 ms and in setPaused, so the total can lag real
	 * play time by up to about a second.
	 */
	private static long playedMillis;
	/**
	 * -1 means timing has not started; the next unpaused tick sets it to the current time, so time
	 * spent paused is never counted.
	 */
	private static long lastMillis=-1;
	private static boolean paused;
	/**
	 * Set to 1 whenever tick moves state to 2 or 3, and cleared only by reset.
	 */
	private static int finishFlag;
	/**
	 * Set by startStage from the index that was current before the new one; reset leaves it alone.
	 */
	private static int previousStageIndex;
	/**
	 * setHealth keeps it within 0..1000.
	 */
	private static int health=1000;

	/**
	 * Indexed by stage number, one entry for each of the 15 stages; tick checks it only for stages
	 * 0 to 13, while stage 14 ends by a GameCanvas condition instead.
	 */
	private static final int[] scoreTargets={
		2000,2000,2500,
		3000,3000,3000,
		4000,4000,4000,
		5000,5000,5000,
		6000,6000,6000
	};

	private static final int[] stageDurations={
		120,120,120,
		120,120,180,
		180,180,180,
		180,240,240,
		240,240,240
	};

	private static SpawnEntry[] stage0Spawns;
	private static SpawnEntry[] stage1Spawns;
	private static SpawnEntry[] stage2Spawns;
	private static SpawnEntry[] stage3Spawns;
	private static SpawnEntry[] stage4Spawns;
	private static SpawnEntry[] stage5Spawns;
	private static SpawnEntry[] stage6Spawns;
	private static SpawnEntry[] stage7Spawns;
	private static SpawnEntry[] stage8Spawns;
	private static SpawnEntry[] stage9Spawns;
	private static SpawnEntry[] stage10Spawns;
	private static SpawnEntry[] stage11Spawns;
	private static SpawnEntry[] stage12Spawns;
	private static SpawnEntry[] stage13Spawns;
	private static SpawnEntry[] stage14Spawns;

	private static SpawnEntry[][] stageSpawns;

	/**
	 * 敵スポーンテーブルを初期化する。
	 * 難易度調整はこのメソッド内の SpawnEntry パラメータを編集する。
	 */
	public static void initStageTables()
	{
		// Offsets are scaled to the larger screen side. For example, with 640x360, _scale/8 is 80.
		int _scale=Math.max(GameCanvas.width,GameCanvas.height);

		// Each stage array becomes the stageSpawns row at its own index; spawnWave reads a row in
		// array order, and entries that take the previous entry's direction or position depend on
		// that order.
		stage0Spawns=new SpawnEntry[]{
			new SpawnEntry(11,0,0,-99,-1,100), new SpawnEntry(11,0,0,-99,-1,110),
			new SpawnEntry(11,0,0,-99,-1,120), new SpawnEntry(11,0,0,-99,-1,130),
		};

		stage1Spawns=new SpawnEntry[]{
			new SpawnEntry(11,0,0,-99,-1,100), new SpawnEntry(11,0,0,-99,-1,105),
			new SpawnEntry(11,0,0,1,-1,150),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,150),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,150),
		};

		stage2Spawns=new SpawnEntry[]{
			new SpawnEntry(11,0,0,1,-1,150),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,150),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,150),
			new SpawnEntry(11,0,0,1,-1,160),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,160),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,160),
			new SpawnEntry(11,0,0,-99,-1,100), new SpawnEntry(11,0,0,-99,-1,105),
			new SpawnEntry(11,0,0,-99,-1,110),
		};

		stage3Spawns=new SpawnEntry[]{
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(11,0,0,-99,-1,100), new SpawnEntry(11,0,0,-99,-1,105),
			new SpawnEntry(11,0,0,-99,-1,110),
		};

		stage4Spawns=new SpawnEntry[]{
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(11,0,0,1,-1,130),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,130),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,130),
			new SpawnEntry(11,0,0,1,-1,140),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,140),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,140),
		};

		stage5Spawns=new SpawnEntry[]{
			new SpawnEntry(11,0,0,-99,-1,100), new SpawnEntry(11,0,0,-99,-1,105),
			new SpawnEntry(11,0,0,-99,-1,110),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(11,0,0,1,-1,120),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,120),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,120),
		};

		stage6Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(11,0,0,-99,-1,100), new SpawnEntry(11,0,0,-99,-1,105),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
		};

		stage7Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
		};

		stage8Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(24,0,0,-99,-1,100),
			new SpawnEntry(24,0,0,-99,-1,100),
		};

		stage9Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(24,0,0,-99,-1,100),
			new SpawnEntry(24,0,0,-99,-1,100),
			new SpawnEntry(11,0,0,-99,-1,120),
			new SpawnEntry(11,0,0,-96,-1,120),
			new SpawnEntry(11,0,0,-96,-1,120),
		};

		stage10Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(24,0,0,-99,-1,100), new SpawnEntry(24,0,0,-99,-1,100),
			new SpawnEntry(11,0,0,-99,-1,120),
			new SpawnEntry(11,0,0,-96,-1,120),
			new SpawnEntry(11,0,0,-96,-1,120),
			new SpawnEntry(36,0,0,-99,-1,300),
		};

		stage11Spawns=new SpawnEntry[]{
			new SpawnEntry(36,0,0,-99,-1,200), new SpawnEntry(36,0,0,-99,-1,250),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(35,0,0,-99,-1,300),
			new SpawnEntry(11,0,0,1,-1,100),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,100),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,100),
			new SpawnEntry(24,0,0,-99,-1,150), new SpawnEntry(24,0,0,-99,-1,155),
		};

		stage12Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(35,0,0,-99,-1,300),
			new SpawnEntry(36,0,0,-99,-1,200), new SpawnEntry(36,0,0,-99,-1,250),
		};

		stage13Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,150),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,150),
			new SpawnEntry(35,0,0,-99,-1,200), new SpawnEntry(35,0,0,-99,-1,250),
			new SpawnEntry(36,0,0,-99,-1,200), new SpawnEntry(36,0,0,-99,-1,250),
			new SpawnEntry(24,0,0,-99,-1,150), new SpawnEntry(24,0,0,-99,-1,155),
			new SpawnEntry(11,0,0,1,-1,180),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,180),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,180),
		};

		stage14Spawns=new SpawnEntry[]{
			new SpawnEntry(23,0,0,-99,0,200),
			new SpawnEntry(23,_scale/8,_scale/8,-95,5,200),
			new SpawnEntry(23,_scale/8,_scale/8,-95,6,200),
			new SpawnEntry(23,_scale/8,_scale/8,-95,7,200),
			new SpawnEntry(35,0,0,-99,-1,300), new SpawnEntry(35,0,0,-99,-1,300),
			new SpawnEntry(11,0,0,1,-1,100),
			new SpawnEntry(11,-_scale/8,-_scale/8,-96,-1,100),
			new SpawnEntry(11,2*_scale/8,0,-96,-1,100),
		};

		// Row order must match stage numbers, since spawnWave uses stageIndex directly as the row
		// index. initStageTables must run before spawnWave.
		stageSpawns=new SpawnEntry[][]{
			stage0Spawns, stage1Spawns, stage2Spawns, stage3Spawns, stage4Spawns,
			stage5Spawns, stage6Spawns, stage7Spawns, stage8Spawns, stage9Spawns,
			stage10Spawns, stage11Spawns, stage12Spawns, stage13Spawns, stage14Spawns
		};
	}

	/** ステージ敵テーブルを破棄する。 */
	public static void clearStageTables()
	{
		stage0Spawns=null; stage1Spawns=null; stage2Spawns=null;
		// Once stageSpawns is null, spawnWave can't be used until initStageTables runs again.
		stageSpawns=null;
	}

	/**
	 * Leaves stageIndex, previousStageIndex and the spawn tables as they are; only per-play values
	 * go back to their start values.
	 */
	public final static void reset()
	{
		tickCount=0;
		state=-1;
		score=0;
		finishFlag=0;
		health=1000;
		playedMillis=0;
		lastMillis=-1;
		paused=false;
	}

	public final static void startStage(int _stage)
	{
		// reset runs first because it puts state back to -1; state becomes 0 only after the new
		// index is stored.
		reset();
		previousStageIndex=stageIndex;
		stageIndex=_stage;
		state=0;
	}

	public static int getStageIndex(){ return stageIndex; }
	public static void setScore(int _score){ score=_score; }
	public static int getScore(){ return score; }
	public static void addScore(int _amount){ score+=_amount; }

	public static void setHealth(int _value)
	{
		// Clamped after assignment, so addHealth(200) at 950 gives 1000, and addHealth(-1200) at
		// 1000 gives 0, which the next tick turns into state 3.
		health=_value;
		if(health>1000) health=1000;
		else if(health<0) health=0;
	}

	public static void addHealth(int _amount){ setHealth(getHealth()+_amount); }
	public static int getHealth(){ return health; }
	public static long getTickCount(){ return tickCount; }
	public static void setState(int _state){ state=_state; }
	public static int getState(){ return state; }

	public static int getStageScoreTarget(int _index)
	{
		// Indexes 15 and above get -1 rather than a target.
		if(_index<scoreTargets.length) return scoreTargets[_index];
		else return -1;
	}

	/**
	 * Integer division truncates, so 1999 ms reads as 1 second.
	 */
	public static int getPlayedSeconds(){ return (int)(playedMillis/1000); }

	public static int getStageDuration(int _index)
	{
		if(_index<stageDurations.length) return stageDurations[_index];
		else return -1;
	}

	public static void setPaused(boolean _stop)
	{
		// Pausing in play adds the time since lastMillis, not yet counted, to the played time.
		if(_stop && state==1 && lastMillis>=0) playedMillis+=System.currentTimeMillis()-lastMillis;
		// Unpausing sets nothing but the flag; lastMillis stays -1, so the first tick afterwards
		// starts timing again from that moment.
		paused=_stop;
		if(paused) lastMillis=-1;
	}

	/**
	 * メインループから毎ステップ呼び出す tick 処理。
	 * 関卡達成判定・経過時間集計を行う。
	 */
	public static void tick()
	{
		// While paused, tick counts no ticks, adds no time and runs no finish or health checks.
		if(paused) return;

		tickCount++;

		long _now=System.currentTimeMillis();

		if(lastMillis<0) lastMillis=_now;
		long _diff=_now-lastMillis;
		// Time is added only once more than 1000 ms has passed; lastMillis is not moved until
		// then, so shorter gaps build up instead of being lost. With 16 ms ticks, the 63rd tick
		// sees 1008 ms and adds all of it.
		if(_diff>1000)
		{
			playedMillis+=_diff;
			lastMillis=_now;
		}

		switch(stageIndex)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				// state is set to 2 on every tick while the score stays at or above the target.
				if(stageIndex<scoreTargets.length && score>=scoreTargets[stageIndex])
				{
					state=2;
					finishFlag=1;
				}
				break;
			case 14:
				{
					if(GameCanvas.isConditionMet(GameCanvas.finalStageCondition))
					{
						state=2;
						finishFlag=1;
					}
				}
				break;
			default:
				break;
		}

		// Checked after the finish test, so if health is 0 in the same tick as a finish, state
		// ends as 3.
		if(health<=0)
		{
			state=3;
			finishFlag=1;
		}
	}

	/** 現在ステージのテーブルから有効なエントリを _slots へ複製し、その数を返す。 */
	public static int spawnWave(SpawnEntry[] _slots)
	{
		// Returns -1 for a missing or empty slot array, which keeps it apart from 0, meaning no
		// active entries were copied.
		if(_slots==null || _slots.length==0) return -1;
		// Negative marker directions in the tables. -99 and -98 get a random direction; -97, -96
		// and -95 take the direction of the previously filled slot.
		short _dirLeft=-99,_dirRight=-98,_dirMid=-97,_dirUp=-96,_dirDown=-95;
		int _count=0;
		SpawnEntry[] _currEnemies=stageSpawns[stageIndex];
		int _lastDir=_dirLeft;
		int _lastX=0,_lastY=0;
		for(int i=0;i<_currEnemies.length;i++)
		{
			// Stops once every slot is filled; any remaining active entries are dropped for this
			// wave.
			if(_count>=_slots.length) break;

			SpawnEntry _s=_currEnemies[i];
			if(!_s.isActive()) continue;
			// Slots must already hold SpawnEntry objects, because each one is overwritten in place
			// by copyFrom.
			SpawnEntry _e=_slots[_count];
			_e.copyFrom(_s);

			if(_s.direction==_dirLeft || _s.direction==_dirRight)
			{
				// Results 0 and 1 both give direction 1, so direction 1 is picked half the time, 2
				// and 3 a quarter each, and 0 never.
				switch(RandomUtil.nextInt(4))
				{
					case 0: _e.direction=1; break;
					case 2: _e.direction=2; break;
					case 3: _e.direction=3; break;
					default: _e.direction=1; break;
				}
			}
			else if(_s.direction==_dirMid || _s.direction==_dirDown || _s.direction==_dirUp)
			{
				// The first filled slot takes the initial _lastDir, which is -99.
				_e.direction=_lastDir;
			}

			// Only for -98 and -95 markers: direction 0 clears x, 1 clears x and negates y, 2
			// clears y, 3 negates x and clears y. So direction 1 with x=80, y=80 becomes x=0,
			// y=-80.
			if(_s.direction==_dirRight || _s.direction==_dirDown)
			{
				switch(_e.direction)
				{
					case 0: _e.x=0; break;
					case 1: _e.x=0; _e.y=-_e.y; break;
					case 2: _e.y=0; break;
					case 3: _e.x=-_e.x; _e.y=0;
				}
			}

			if(_s.direction==_dirDown || _s.direction==_dirUp)
			{
				// Chains the entry to the previous slot's final position. After a slot ending at
				// (300,150), a -96 entry with offset (0,0) lands at (300,150).
				_e.x+=_lastX; _e.y+=_lastY;
			}
			else
			{
				// Entries that are not chained get a random push along x for directions 0 and 1,
				// and along y for any other direction.
				if(_e.direction==1 || _e.direction==0) _e.x+=RandomUtil.nextInt(120)+60;
				else _e.y+=RandomUtil.nextInt(80)+80;
			}

			// Only filled slots update these, so skipped inactive entries never break a chain.
			_lastDir=_e.direction;
			_lastX=_e.x; _lastY=_e.y;

			_count++;
		}
		// Slots at or past the returned count keep their earlier contents.
		return _count;
	}
}
