/*
 * A CommonSpriter whose updata advances one frame on each call.
 */
package com.weltarex.newrevengepigch;

import android.graphics.Bitmap;

public class GameIconFlash extends CommonSpriter
{
      public GameIconFlash(Bitmap[] bitmap,int[] frames,float x,float y,float width,float height,float dx,float dy)
      {
               super(bitmap,frames,x,y,width,height,dx,dy);
      }
      public void updata(MC mc)
      {
               nextFrame(mc);
      }
}
