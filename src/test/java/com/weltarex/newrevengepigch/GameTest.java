/*
 * Robolectric tests that play the game through MC as a player would. Host.launch starts MID,
 * Host.frames steps MC's update and paint, and Host.tap, drag, press and fling send touch events
 * at screen coordinates. toMenu and toBoard walk the flash, loading, menu and level screens;
 * toBoard then empties the 12-row by 10-column board so each test lays out its own balls by
 * writing FiveBall[y][x] directly. Level.level, UI_Score.jifen and FiveBallLink.FiveBallLinkIndex
 * are static, so tests set the values they rely on instead of trusting the order they run in.
 */
package com.weltarex.newrevengepigch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The game, from the launch of MID, with the taps a player gives and frames stepped. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	MID mid;
	MC mc;

	/**
	 * Cell centres in screen pixels: cells are 30 px and the board starts 130 px down, so cell (4,
	 * 11) centres at x = 4*30+15 = 135, y = 130+11*30+15 = 475.
	 */
	static float cx(int x) { return x * 30 + 15; }
	static float cy(int y) { return 130 + y * 30 + 15; }

	void toMenu()
	{
		mid = Host.launch();
		mc = mid.mc;
		assertEquals(MC.FLASHSCREEN, mc.m_viewIndex);
		// The flash lasts FlickerScreen.SHOWTIME frames and loading Loading.STEPS + 1 more; each
		// screen change is asserted on the way.
		Host.frames(mc, FlickerScreen.SHOWTIME);
		assertEquals(MC.LOADINGSCREEN, mc.m_viewIndex);
		Host.frames(mc, Loading.STEPS + 1);
		assertEquals(MC.MAINMENU, mc.m_viewIndex);
		if (mid.isupdata) // an update check (an earlier test's) found a newer version: "cancel"
		{
			Host.tap(mc, 220, 365);
		}
	}

	/** Menu "new game", then a tap on the level screen; the board is then emptied. */
	void toBoard()
	{
		toMenu();
		// The menu's new-game button opens the level screen; a tap at (160, 300) there starts the
		// level.
		Host.tap(mc, 150, 140);
		assertEquals(MC.GAMELEVEL, mc.m_viewIndex);
		Host.frames(mc, 3);
		Host.tap(mc, 160, 300);
		assertEquals(MC.GAME_OPTION, mc.m_viewIndex);
		// Six frames let the level's start finish before the board is cleared; the first test
		// shows three balls on the board at that point.
		Host.frames(mc, 6);
		for (int[] row : mc.m_fbl.FiveBall) Arrays.fill(row, 0);
	}

	void move(int x1, int y1, int x2, int y2, int frames)
	{
		// The first tap selects the ball at (x1, y1), the second picks the target cell, and the
		// frames let the move animate.
		Host.tap(mc, cx(x1), cy(y1));
		Host.tap(mc, cx(x2), cy(y2));
		Host.frames(mc, frames);
	}

	int balls()
	{
		int n = 0;
		// Counts every non-empty cell, walls and item balls included.
		for (int[] row : mc.m_fbl.FiveBall) for (int v : row) if (v != 0) n++;
		return n;
	}

	@Test
	public void newGameShowsLevelThenBoardWithThreeBallsAndSavesTheStart()
	{
		toMenu();
		assertNotNull(mc.m_loadLoading.pigflash);
		assertEquals(8, mc.levels.length);
		Host.tap(mc, 150, 140);
		Host.frames(mc, 3);
		assertEquals(MC.GAMELEVEL, mc.m_viewIndex);
		Host.tap(mc, 160, 300);
		Host.frames(mc, 6);
		assertEquals(MC.GAME_OPTION, mc.m_viewIndex);
		assertEquals(3, balls());
		assertTrue(mc.backgroundmusic.isPlaying());
		// Starting a level saves its number under "level" in the "coolball" preferences.
		assertEquals(1, mid.getSharedPreferences("coolball", 0).getInt("level", -1));
	}

	@Test
	public void moveFollowsPathThenThreeBallsOfTheBarColoursCome()
	{
		toBoard();
		FiveBallLink f = mc.m_fbl;
		f.FiveBall[11][0] = 1;
		for (int y = 0; y < 11; y++) f.FiveBall[y][1] = 5 + y % 2; // wall with a gap at row 11
		f.BallColor = new int[] { 2, 3, 4 };
		// The ball at (0, 11) can reach (5, 0) only through the gap at (1, 11). One frame later
		// the animation is running and the start cell is already empty.
		move(0, 11, 5, 0, 1);
		assertTrue(f.Animation);
		assertEquals(0, f.FiveBall[11][0]);
		Host.frames(mc, 60);
		assertFalse(f.Animation);
		assertEquals(1, f.FiveBall[0][5]);
		int[] got = new int[8];
		for (int[] row : f.FiveBall) for (int v : row) got[v]++;
		// Totals by cell value: the moved ball (1), one each of the dropped colours 2, 3 and 4,
		// the wall's six 5s (rows 0, 2 to 10) and five 6s (rows 1 to 9), and 120 - 15 = 105 empty
		// cells.
		assertArrayEquals(new int[] { 105, 1, 1, 1, 1, 6, 5, 0 }, got);
	}

	@Test
	public void lineOfFiveClearsAndScoresWithoutNewBalls()
	{
		toBoard();
		FiveBallLink f = mc.m_fbl;
		for (int x = 0; x < 4; x++) f.FiveBall[11][x] = 3;
		f.FiveBall[5][4] = 3;
		// The ball from (4, 5) lands at (4, 11) next to four of colour 3, making five in a row;
		// all five clear, no new balls follow a clearing move, and the score becomes 500.
		move(4, 5, 4, 11, 30);
		assertEquals(0, balls());
		assertEquals(500, UI_Score.jifen);
	}

	@Test
	public void itemBallsBombChangeColourAndCross()
	{
		toBoard();
		FiveBallLink f = mc.m_fbl;
		// bomb: clears the 3x3 round its target
		f.FiveBall[0][0] = 8;
		f.FiveBall[5][4] = 1; f.FiveBall[6][6] = 2; f.FiveBall[7][7] = 4;
		// The bomb lands at x 5, y 6, so its 3x3 covers x 4 to 6 and y 5 to 7: cells [5][4] and
		// [6][6] clear, while [7][7] lies at x 7, outside.
		move(0, 0, 5, 6, 40);
		assertEquals(0, f.FiveBall[5][4] + f.FiveBall[6][6]);
		assertEquals(4, f.FiveBall[7][7]);
		// colour ball (kind 11 = colour 3): its row and column turn colour 3
		for (int[] row : f.FiveBall) Arrays.fill(row, 0);
		f.FiveBall[0][0] = 11;
		f.FiveBall[3][5] = 1; f.FiveBall[9][2] = 5; f.FiveBall[3][8] = 6; f.FiveBall[4][8] = 6;
		// Landing at x 2, y 3 recolours row 3 and column 2: [3][5] and [3][8] are on row 3 and
		// [9][2] on column 2, while [4][8] is on neither and stays 6. The landing cell itself ends
		// empty.
		move(0, 0, 2, 3, 40);
		assertEquals(0, f.FiveBall[3][2]);
		assertEquals(3, f.FiveBall[3][5]);
		assertEquals(3, f.FiveBall[9][2]);
		assertEquals(3, f.FiveBall[3][8]);
		assertEquals(6, f.FiveBall[4][8]);
		// crossing ball (kind 17 = colour 3) passes a closed wall and lands as colour 3
		for (int[] row : f.FiveBall) Arrays.fill(row, 0);
		for (int y = 0; y < 12; y++) f.FiveBall[y][3] = 5 + y % 2;
		f.FiveBall[0][0] = 17;
		// Column 3 is walled on all twelve rows, so only a crossing ball can get from x 0 to x 6.
		move(0, 0, 6, 0, 40);
		assertEquals(3, f.FiveBall[0][6]);
	}

	@Test
	public void winShowsItsScreenThenNextLevelAndPastEightBackToOne()
	{
		toBoard();
		FiveBallLink f = mc.m_fbl;
		// Score 8600 plus the points of the line that this move completes gives a win.
		mc.m_ui.uS.SetScore(8600);
		for (int x = 0; x < 4; x++) f.FiveBall[11][x] = 2;
		f.FiveBall[10][4] = 2;
		move(4, 10, 4, 11, 50);
		assertEquals(FiveBallLink.GameWin, FiveBallLink.FiveBallLinkIndex);
		// The win screen takes taps only after 13 frames; the tap at (160, 310) goes to the next
		// level's screen.
		Host.frames(mc, 13);
		Host.tap(mc, 160, 310);
		assertEquals(2, Level.level);
		assertEquals(MC.GAMELEVEL, mc.m_viewIndex);
		Host.frames(mc, 2);
		Host.tap(mc, 160, 300);
		assertEquals(MC.GAME_OPTION, mc.m_viewIndex);
		// the last level's win goes back to level 1 and the menu
		Level.level = 8;
		f.playerWin(mc);
		Host.frames(mc, 13);
		Host.tap(mc, 160, 310);
		assertEquals(1, Level.level);
		assertEquals(MC.MAINMENU, mc.m_viewIndex);
	}

	@Test
	public void fullBoardLosesThenRetryOrMenu()
	{
		toBoard();
		FiveBallLink f = mc.m_fbl;
		// colours in a pattern with no four alike in a row or column
		for (int y = 0; y < 12; y++) for (int x = 0; x < 10; x++) f.FiveBall[y][x] = (x + 2 * y) % 6 + 1;
		// With every cell filled and nothing to clear, 14 frames bring the lose state.
		Host.frames(mc, 14);
		assertEquals(FiveBallLink.GameLose, FiveBallLink.FiveBallLinkIndex);
		// The retry button at (160, 310) reopens the level screen, and starting again gives a
		// board of three balls.
		Host.tap(mc, 160, 310);
		assertEquals(MC.GAMELEVEL, mc.m_viewIndex);
		Host.tap(mc, 160, 300);
		Host.frames(mc, 6);
		assertEquals(FiveBallLink.MainGame, FiveBallLink.FiveBallLinkIndex);
		assertEquals(3, balls());
		// playerOver is called directly to reach the lose screen again; its button at (160, 370)
		// goes to the menu.
		f.playerOver(mc);
		Host.frames(mc, 14);
		Host.tap(mc, 160, 370);
		assertEquals(MC.MAINMENU, mc.m_viewIndex);
	}

	@Test
	public void pauseMenuResumeSettingsRestartAndMenu()
	{
		toBoard();
		// The pause button sits at the top right; pausing also stops the background music, and
		// resume at (160, 220) restarts it.
		Host.tap(mc, 285, 20);
		Host.frames(mc, 1);
		assertEquals(FiveBallLink.GameMenu, FiveBallLink.FiveBallLinkIndex);
		assertFalse(mc.backgroundmusic.isPlaying());
		Host.tap(mc, 160, 220);
		assertEquals(FiveBallLink.MainGame, FiveBallLink.FiveBallLinkIndex);
		assertTrue(mc.backgroundmusic.isPlaying());
		// settings in game: toggles and the two sliders, back to the pause menu
		Host.tap(mc, 285, 20);
		Host.tap(mc, 160, 335);
		assertEquals(FiveBallLink.GameSet, FiveBallLink.FiveBallLinkIndex);
		// Taps at y 170 and 310 turn music and vibration off; the drags leave the music volume at
		// 100 and the click volume at 200, the x where each finger stopped.
		Host.tap(mc, 265, 170);
		Host.tap(mc, 265, 310);
		Host.drag(mc, 160, 170, 100, 170);
		Host.drag(mc, 160, 240, 200, 240);
		Host.frames(mc, 1);
		assertFalse(mc.backboolean);
		assertFalse(mc.vibratorboolean);
		assertEquals(100, mc.backvolume);
		assertEquals(200, mc.clickvolume);
		assertEquals(6, mc.audiomanager.getStreamVolume(AudioManager.STREAM_SYSTEM));
		Host.tap(mc, 160, 380);
		assertEquals(FiveBallLink.GameMenu, FiveBallLink.FiveBallLinkIndex);
		// restart zeroes the score and shows the level screen
		mc.m_ui.uS.SetScore(700);
		Host.tap(mc, 160, 280);
		assertEquals(MC.GAMELEVEL, mc.m_viewIndex);
		assertEquals(0, UI_Score.jifen);
		Host.tap(mc, 160, 300);
		Host.tap(mc, 285, 20);
		Host.tap(mc, 160, 390);
		assertEquals(MC.MAINMENU, mc.m_viewIndex);
	}

	@Test
	public void menuSettingsTogglesAndSliders()
	{
		toMenu();
		// On the menu, (160, 300) opens settings; the tap at (265, 240) turns the click sound off.
		Host.tap(mc, 160, 300);
		assertTrue(mc.isset);
		Host.frames(mc, 1);
		Host.tap(mc, 265, 240);
		// Dragging the music slider to x 230 gives a volume of 230 and full player volume;
		// dragging back to 160 lowers it.
		Host.drag(mc, 160, 170, 230, 170);
		assertFalse(mc.clickboolean);
		assertEquals(230, mc.backvolume);
		assertEquals(1f, shadowOf(mc.backgroundmusic).getLeftVolume(), 0.001f);
		Host.drag(mc, 230, 170, 160, 170);
		assertEquals(8 / 15f, shadowOf(mc.backgroundmusic).getRightVolume(), 0.001f);
		// the taps' sound plays on both sides
		List<ShadowSoundPool.Playback> played = shadowOf(GameSound.asp).getResourcePlaybacks(R.drawable.touchpress);
		assertEquals(1f, played.get(played.size() - 1).leftVolume, 0f);
		Host.tap(mc, 160, 380);
		assertFalse(mc.isset);
		assertEquals(0, mc.audiomanager.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}

	@Test
	public void continueBringsBackTheSavedLevelAndScore()
	{
		toMenu();
		// Setting level 3 and 12300 points and starting from the level screen saves both; a fresh
		// launch then starts with a score of 0.
		Level.level = 3;
		mc.m_ui.uS.SetScore(12300);
		mc.m_viewIndex = MC.GAMELEVEL;
		Host.tap(mc, 160, 300); // the level starts, and is saved
		assertEquals(MC.GAME_OPTION, mc.m_viewIndex);
		toMenu(); // the game launched again
		assertEquals(0, UI_Score.jifen);
		Level.level = 1;
		// Continue at (150, 215) restores level 3 and 12300, whose digits sit in the nine-place
		// fen array as 0,0,0,0,1,2,3,0,0.
		Host.tap(mc, 150, 215);
		assertEquals(MC.GAMELEVEL, mc.m_viewIndex);
		assertEquals(3, Level.level);
		assertEquals(12300, UI_Score.jifen);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 1, 2, 3, 0, 0 }, mc.m_ui.uS.fen);
		Host.frames(mc, 2);
		Host.tap(mc, 160, 300);
		assertEquals(MC.GAME_OPTION, mc.m_viewIndex);
	}

	@Test
	public void helpScrollsOnAFlingAndArrowGoesBack()
	{
		toMenu();
		// (160, 375) on the menu opens help; an upward fling from y 400 to 200 scrolls the text up
		// and moves the bar down.
		Host.tap(mc, 160, 375);
		assertEquals(MC.ABOUTSCREEN, mc.m_viewIndex);
		Host.frames(mc, 1);
		Host.fling(mc, 160, 400, 200);
		Host.frames(mc, 20);
		assertTrue(mc.wordageY < 70);
		assertTrue(mc.tiaoY > 38);
		Host.tap(mc, 160, 500);
		assertEquals(MC.MAINMENU, mc.m_viewIndex);
	}

	@Test
	public void aboutLongPressToastExitBoxAndUpdatePrompt()
	{
		toMenu();
		// (40, 500) opens the about box, where a long press toasts the channel and a tap at (160,
		// 500) closes it.
		Host.tap(mc, 40, 500);
		assertTrue(mc.isabout);
		Host.frames(mc, 1);
		Host.press(mc, 160, 300);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("channel:"));
		Host.tap(mc, 160, 500);
		assertFalse(mc.isabout);
		// update prompt
		mid.isupdata = true;
		Host.frames(mc, 1);
		// The update prompt's cancel at (220, 370) clears isupdata.
		Host.tap(mc, 220, 370);
		assertFalse(mid.isupdata);
		// exit box: no, then yes
		Host.tap(mc, 290, 500);
		assertTrue(mc.isexit);
		Host.frames(mc, 1);
		// In the exit box, (220, 370) answers no and keeps MID running; (95, 370) answers yes and
		// finishes it.
		Host.tap(mc, 220, 370);
		assertFalse(mc.isexit);
		Host.tap(mc, 290, 500);
		Host.tap(mc, 95, 370);
		assertTrue(mid.isFinishing());
	}

	@Test
	public void levelTabSlidesOpenAndShutAndPigPlays()
	{
		toBoard();
		// The level tab at (20, 80) is out at x 0 after 12 frames and back at -55 after 61 + 12
		// more.
		Host.tap(mc, 20, 80);
		Host.frames(mc, 12);
		assertEquals(0, mc.levelX);
		Host.frames(mc, 61 + 12);
		assertEquals(-55, mc.levelX);
		// With flashtime and pigrndnumber at 0 the pig plays on the next frame; 16 frames later it
		// stops and pigrndnumber is 100.
		mc.flashtime = 0;
		mc.pigrndnumber = 0;
		Host.frames(mc, 1);
		assertTrue(mc.isflash);
		Host.frames(mc, 16);
		assertFalse(mc.isflash);
		assertEquals(100, mc.pigrndnumber);
	}
}
