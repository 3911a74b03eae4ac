package com.weltarex.newrevengepigch;

/**
 * Fixed-capacity list of points kept at the front of mPList; the slots past Size stay null.
 */
public class PList
{
	Point[] mPList;
	int Size;

	public PList(int n)
	{
		mPList = new Point[n];
		Size = 0;
	}

	// A full list takes nothing more
	public void Push_back(Point p)
	{
		if (Size < mPList.length)
		{
			mPList[Size] = p;
			Size++;
		}
	}

	public Point GetFront()
	{
		return mPList[0];
	}

	// Drops the first point and moves the others forward
	public void Pop_Front()
	{
		if (Size == 0)
		{
			return;
		}
		System.arraycopy(mPList, 1, mPList, 0, Size - 1);
		Size--;
		mPList[Size] = null;
	}

	public void EmptyList()
	{
		for (int i = 0; i < mPList.length; i++)
		{
			mPList[i] = null;
		}
		Size = 0;
	}
}
