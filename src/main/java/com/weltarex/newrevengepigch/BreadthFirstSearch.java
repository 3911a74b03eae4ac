/*
 * Breadth-first grid search from a start point to a target, filling Path with the route. Each
 * round reads the front of Open, appends its unvisited in-bounds neighbours (left, right, up,
 * down), then pops it and adds it to Close. Every new Point stores its parent, and ReturnPath
 * follows those links back from the target. Search moves only through cells equal to 0, while
 * ExSearch ignores cell values. ArrayWeith and ArrayHeigth are static, so the most recently
 * constructed instance sets the bounds for all of them.
 */
package com.weltarex.newrevengepigch;

public class BreadthFirstSearch
{
	public static int ArrayWeith, ArrayHeigth;
	Point[] Path = new Point[100];
	int Count = 0;
	public BreadthFirstSearch(int _ArrayWeith,int _ArrayHeigth)
	{
	 ArrayWeith = _ArrayWeith;
	 ArrayHeigth = _ArrayHeigth;
	}	
	public boolean Search(Point StartNode,Point TargetNode,int[][] Array)
	{
		// Clearing the start's parent ends the back-walk in ReturnPath at the start.
		StartNode.mFartherNode = null;
		PList Open = new PList(400);
		PList Close = new PList(400);
		Point temp = null;		
		Open.Push_back(StartNode);
		while(Open.Size !=0)
		{
			temp = Open.GetFront();
			if(Point.equally(temp,TargetNode))
			{
				// EmptyPath must come first, because ReturnPath adds to Count rather than
				// resetting it.
				EmptyPath();
				ReturnPath(temp);
				return true;
			}				
			CreateChildNode(temp,Open,Close,Array);
			Open.Pop_Front();
			Close.Push_back(temp);
		}
		return false;
	}
	
	// Adds the free (0) in-bounds neighbours not yet seen
	public void CreateChildNode(Point Node,PList Open,PList Close,int[][] Array)
	{
		int x = Node.x-1;
		int y = Node.y;
		// The grid is indexed Array[y][x]. The bounds test runs first, so the array is never read
		// out of range. The start cell itself is never checked for 0.
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node))&&Array[y][x]==0)
		{
			Open.Push_back(new Point(x,y,Node));
		}
		x = Node.x+1;
		y = Node.y;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node))&&Array[y][x]==0)
		{
			Open.Push_back(new Point(x,y,Node));
		}
		x = Node.x;
		y = Node.y-1;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node))&&Array[y][x]==0)
		{
			Open.Push_back(new Point(x,y,Node));
		}
		x = Node.x;
		y = Node.y+1;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node))&&Array[y][x]==0)
		{
			Open.Push_back(new Point(x,y,Node));
		}
	}
	
	public void EmptyPath()
	{
		for(int i=0;i<Path.length;i++)
		{
			Path[i] = null;
		}
		Count = 0;
	}
	
	public void ReturnPath(Point pNode)
	{
		// Follows parent links back from the target for at most 100 nodes, then reverses them:
		// target (1,1) with parents (1,0) and (0,0) gives Count 3 and Path {(0,0),(1,0),(1,1)}.
		Point tmp[] = new Point[100];
		for(int i=0;i<tmp.length;i++)
		{
			if(pNode!=null)
			{
				tmp[i] = pNode;
				pNode = pNode.mFartherNode;
				Count++;
			}
		}
		for(int i=0;i<Count;i++)
		{
			Path[i] = tmp[Count-i-1];
		}
	}
	
	public boolean CheckSameNode(PList plist,Point Node)
	{
		// Scans every slot of the backing array, skipping nulls, so each call costs the full
		// capacity whatever Size is.
		for(int i=0;i<plist.mPList.length;i++)
		{
			if(plist.mPList[i] == null)
			{
				continue;
			}
			if(Point.equally(plist.mPList[i], Node))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean ExSearch(Point StartNode,Point TargetNode,int[][] Array)
	{
		StartNode.mFartherNode = null;
		PList Open = new PList(400);
		PList Close = new PList(400);
		Point temp = null;		
		Open.Push_back(StartNode);
		while(Open.Size !=0)
		{
			temp = Open.GetFront();
			if(Point.equally(temp,TargetNode))
			{
				EmptyPath();
				ReturnPath(temp);
				return true;
			}				
			ExCreateChildNode(temp,Open,Close,Array);
			Open.Pop_Front();
			Close.Push_back(temp);
		}
		return false;
	}
	
	// Like CreateChildNode but ignores the cell contents
	public void ExCreateChildNode(Point Node,PList Open,PList Close,int[][] Array)
	{
		int x = Node.x-1;
		int y = Node.y;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node)))
		{
			Open.Push_back(new Point(x,y,Node));
		}
		x = Node.x+1;
		y = Node.y;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node)))
		{
			Open.Push_back(new Point(x,y,Node));
		}
		x = Node.x;
		y = Node.y-1;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node)))
		{
			Open.Push_back(new Point(x,y,Node));
		}
		x = Node.x;
		y = Node.y+1;
		if(!(x<0||y<0||x>=ArrayWeith||y>=ArrayHeigth)&&!CheckSameNode(Open, new Point(x,y,Node))&&!CheckSameNode(Close,new Point(x,y,Node)))
		{
			Open.Push_back(new Point(x,y,Node));
		}
	}
	
}
