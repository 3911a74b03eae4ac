/*
 * Checks the game's rules by calling them directly on the FiveBallLink of a launched MC, not
 * through touches. setUp runs enough frames to pass the flicker screen and the loading steps. It
 * then sets a known state: level 1, a TXManager with 100 slots, every cell 0 and score 0. Each
 * test writes FiveBall cells by hand (indexed [y][x], 12 rows of 10), calls one rule method and
 * asserts on cells, colour counters and the static score UI_Score.jifen. Level.level and jifen are
 * static, so setUp resets them before each test.
 */
package com.weltarex.newrevengepigch;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The rules the game rests on: search, clearing and scoring, item balls, win and loss. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	MC mc;
	FiveBallLink f;

	@Before
	public void setUp()
	{
		mc = Host.launch().mc;
		Host.frames(mc, FlickerScreen.SHOWTIME + Loading.STEPS + 1);
		f = mc.m_fbl;
		Level.level = 1;
		f.reSet(0, 130, 10, 12, 6, mc);
		f.txManager = new TXManager(100);
		for (int[] row : f.FiveBall) Arrays.fill(row, 0);
		mc.m_ui.uS.SetScore(0);
	}

	/** Every cell filled, no two alike side by side in a row or column. */
	void fill()
	{
		// Neighbours in a row differ by 1 mod 6 and in a column by 2 mod 6, so they never match
		// and no line can be cleared. For example, row 0 runs 1,2,3,4,5,6,1,… and row 1 runs
		// 3,4,5,6,1,2,…
		for (int y = 0; y < 12; y++) for (int x = 0; x < 10; x++) f.FiveBall[y][x] = (x + 2 * y) % 6 + 1;
	}

	@Test
	public void searchGoesRoundAWallNotThroughAClosedOneAndExSearchCrosses()
	{
		int[][] a = new int[12][10];
		// A wall down column 5 over rows 0 to 10, which leaves row 11 as the only way across.
		for (int y = 0; y < 11; y++) a[y][5] = 1;
		BreadthFirstSearch b = new BreadthFirstSearch(10, 12);
		assertTrue(b.Search(new Point(0, 0), new Point(9, 0), a));
		// down to the gap in row 11, across, up again: 11 + 9 + 11 steps
		assertEquals(32, b.Count);
		assertTrue(Point.equally(new Point(0, 0), b.Path[0]));
		assertTrue(Point.equally(new Point(9, 0), b.Path[31]));
		for (int i = 1; i < b.Count; i++)
		{
			assertEquals(1, Math.abs(b.Path[i].x - b.Path[i - 1].x) + Math.abs(b.Path[i].y - b.Path[i - 1].y));
			assertEquals(0, a[b.Path[i].y][b.Path[i].x]);
		}
		// The wall now spans every row: Search finds no path, while ExSearch goes straight along
		// row 0 through the wall. That gives 10 cells, with (5,0) at index 5.
		a[11][5] = 1;
		assertFalse(b.Search(new Point(0, 0), new Point(9, 0), a));
		assertTrue(b.ExSearch(new Point(0, 0), new Point(9, 0), a));
		assertEquals(10, b.Count);
		assertTrue(Point.equally(new Point(5, 0), b.Path[5]));
		// a start still linked to an earlier path: the path begins at the start all the same
		assertTrue(b.Search(new Point(0, 0, new Point(0, 1)), new Point(2, 0), new int[12][10]));
		assertEquals(3, b.Count);
		assertTrue(Point.equally(new Point(0, 0), b.Path[0]));
	}

	@Test
	public void earseBallClearsRowsAndColumnsScoresAndCountsColours()
	{
		Level.level = 5;
		f.SetBallColour(20, 20, 20, 20, 0, 0);
		f.BallTO = new Point(3, 2);
		// four in a row and five on a diagonal: nothing
		for (int i = 0; i < 4; i++) f.FiveBall[0][i] = 3;
		for (int i = 0; i < 5; i++) f.FiveBall[4 + i][4 + i] = 5;
		// Four in a row and five on a diagonal are both left in place, so neither length 4 nor
		// diagonals count.
		assertFalse(f.earseBall(mc));
		// row of 5: 500
		for (int x = 3; x < 8; x++) f.FiveBall[2][x] = 1;
		assertTrue(f.earseBall(mc));
		for (int x = 3; x < 8; x++) assertEquals(0, f.FiveBall[2][x]);
		assertEquals(500, UI_Score.jifen);
		// Each counter drops by the number of balls cleared of its colour: 20 − 5 = 15 here, then
		// 20 − 6 = 14 for colour 2 and 20 − 7 = 13 for colour 4.
		assertEquals(15, f.chengBall);
		// column of 6: 600 + 100
		for (int y = 4; y < 10; y++) f.FiveBall[y][0] = 2;
		assertTrue(f.earseBall(mc));
		assertEquals(1200, UI_Score.jifen);
		assertEquals(14, f.hongBall);
		// row of 7: 700 + 200, and the rest stays
		for (int x = 1; x < 8; x++) f.FiveBall[11][x] = 4;
		assertTrue(f.earseBall(mc));
		assertEquals(2100, UI_Score.jifen);
		assertEquals(13, f.lanBall);
		assertEquals(0, f.FiveBall[11][1]);
		assertEquals(3, f.FiveBall[0][0]);
		assertEquals(5, f.FiveBall[8][8]);
	}

	@Test
	public void bombAtACornerAndColourBallOnItsRowAndColumn()
	{
		fill();
		f.BallTO = new Point(0, 0);
		f.BaozhaBall(mc);
		// A bomb at (0,0) clears only the 2×2 block that fits on the board. Cells two steps away
		// keep their balls, and the four cleared cells are recorded in samePositionList.
		assertEquals(0, f.FiveBall[0][0] + f.FiveBall[0][1] + f.FiveBall[1][0] + f.FiveBall[1][1]);
		assertNotEquals(0, f.FiveBall[0][2] * f.FiveBall[2][0] * f.FiveBall[2][2]);
		assertEquals(4, Arrays.stream(f.samePositionList).filter(p -> p != null).count());
		fill();
		f.FiveBall[5][3] = 0;
		f.BallTO = new Point(3, 5);
		f.Ballkind = 12; // colour-change ball of colour 4
		f.qiubianBall();
		// Every other cell in row 5 and in column 3 takes colour 4, while the landing cell itself
		// stays empty.
		for (int i = 0; i < 10; i++) if (i != 3) assertEquals(4, f.FiveBall[5][i]);
		for (int i = 0; i < 12; i++) if (i != 5) assertEquals(4, f.FiveBall[i][3]);
		assertEquals(0, f.FiveBall[5][3]);
		// A cell on neither line keeps its fill value: (4 + 2·4) % 6 + 1 = 1.
		assertEquals((4 + 8) % 6 + 1, f.FiveBall[4][4]);
	}

	@Test
	public void winOnScoreAndOnColoursAndLossOnAFullBoard()
	{
		mc.m_ui.uS.SetScore(8999);
		// At level 1, 9000 is the threshold: 8999 does not win.
		assertFalse(f.IsWin(mc));
		mc.m_ui.uS.SetScore(9000);
		assertTrue(f.IsWin(mc));
		Level.level = 5;
		mc.m_ui.uS.SetScore(22000);
		f.SetBallColour(0, -2, 0, 1, 5, 5);
		// At level 5 the score alone is not enough. Changing only the fourth SetBallColour
		// argument from 1 to 0 turns the result into a win.
		assertFalse(f.IsWin(mc));
		f.SetBallColour(0, -2, 0, 0, 5, 5);
		assertTrue(f.IsWin(mc));
		Level.level = 6;
		mc.m_ui.uS.SetScore(30000);
		assertFalse(f.IsWin(mc));
		fill();
		// IsOver is true only while no cell is empty; freeing one corner cell makes it false.
		assertTrue(f.IsOver());
		f.FiveBall[11][9] = 0;
		assertFalse(f.IsOver());
	}

	@Test
	public void addBallSkipsSamePositionListThenTheBallsLand()
	{
		fill();
		for (int x = 0; x < 4; x++) f.FiveBall[0][x] = 0;
		f.samePositionList = new Point[] { new Point(0, 0), null, new Point(1, 0) };
		f.BallColor = new int[] { 1, 2, 3 };
		f.addBall();
		// addBall leaves samePositionList with one entry.
		assertEquals(1, f.samePositionList.length);
		for (int i = 0; i < 5; i++) f.txManager.upData(mc);
		// (0,0) and (1,0) were in samePositionList and stay empty after the balls land. The two
		// other free cells, (2,0) and (3,0), get balls.
		assertEquals(0, f.FiveBall[0][0] + f.FiveBall[0][1]);
		assertNotEquals(0, f.FiveBall[0][2] * f.FiveBall[0][3]);
		assertFalse(f.IsOver());
	}

	@Test
	public void scoreShowsNineDigits()
	{
		UI_Score s = mc.m_ui.uS;
		s.SetScore(1234);
		// fen holds nine digits, most significant first, padded with leading zeros.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 1, 2, 3, 4 }, s.fen);
		s.add(766);
		assertEquals(2000, UI_Score.jifen);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 2, 0, 0, 0 }, s.fen);
		s.SetScore(123456789);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, s.fen);
	}

	@Test
	public void txManagerWithEverySlotFullCreatesNothing()
	{
		TXManager t = new TXManager(2);
		// Both slots of this manager are now taken by score popups.
		t.Create(3, 10, 10, 500);
		t.Create(3, 10, 40, 100);
		TX[] before = t.tx.clone();
		t.Create(2, 0, 130, 1);
		t.Create(1, 0, 130, 1);
		// With no free slot, Create of types 2 and 1 drops the request rather than replacing a
		// running effect.
		assertArrayEquals(before, t.tx);
		// score popups end after 15 updates and free their slots
		for (int i = 0; i < 15; i++) t.upData(mc);
		assertNull(t.tx[0]);
		t.Create(2, 0, 130, 1);
		assertTrue(t.tx[0] instanceof TX_BallAnimation);
	}

	@Test
	public void txManagerPutsAPairInTwoFreeSlotsSideBySide()
	{
		// A pair needs two adjacent free slots. Here the only free slot is the last one, and the
		// test only requires that Create does not throw.
		new TXManager(1).Create(2, 0, 130, 9); // the one free slot is the last
		TXManager t = new TXManager(4);
		t.Create(3, 10, 10, 500);
		t.Create(3, 10, 40, 100);
		t.tx[0] = null;
		TX running = t.tx[1];
		// Free slot 0 is too lone for the pair, so it lands in slots 2 and 3, leaving the running
		// popup in slot 1 untouched.
		t.Create(2, 0, 130, 9);
		assertSame(running, t.tx[1]);
		assertNull(t.tx[0]);
		assertTrue(t.tx[2] instanceof TX_BallAnimation && t.tx[3] instanceof TX_BallAnimation_EX);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void clippedPaintImageDrawsAwayFromTheOrigin()
	{
		Bitmap ball = Tools.createBitmap(R.drawable.ball1);
		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Tools.paintImage(ball, new Canvas(screen), new Paint(), 50, 50, ball.getWidth(), ball.getHeight(), 0, 0);
		// The centre of the drawn ball, at (50 + w/2, 50 + h/2), must be non-transparent. That
		// shows the clipped draw landed at 50,50 rather than at the origin.
		assertNotEquals(0, screen.getPixel(50 + ball.getWidth() / 2, 50 + ball.getHeight() / 2));
	}
}
