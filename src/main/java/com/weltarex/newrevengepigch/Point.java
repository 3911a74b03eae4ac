package com.weltarex.newrevengepigch;

/**
 * A board cell (x column, y row). mFartherNode is the cell a search reached it from, which
 * BreadthFirstSearch.ReturnPath follows back to the start.
 */
public class Point
{
	int x, y;
	Point mFartherNode;

	public Point(int _x, int _y)
	{
		x = _x;
		y = _y;
	}

	public Point(int _x, int _y, Point father)
	{
		x = _x;
		y = _y;
		mFartherNode = father;
	}

	// Same cell, whatever the parents
	public static boolean equally(Point a, Point b)
	{
		return a.x == b.x && a.y == b.y;
	}
}
