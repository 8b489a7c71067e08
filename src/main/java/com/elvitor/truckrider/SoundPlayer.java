/*
 * Wraps one MediaPlayer built from a raw resource, with looping fixed at construction; playLoop
 * starts it, and stopLoop stops it and prepares it again so the next playLoop can start.
 */
package com.elvitor.truckrider;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer
{
  private MediaPlayer mPlayer;
  private String name;
  private boolean mPlaying = false;
  private boolean mLoop = false;

  public SoundPlayer(Context ctxt, int resid, boolean loop)
  {
    this.mPlayer = MediaPlayer.create(ctxt, resid);
    this.mPlayer.setLooping(loop);
  }

  public void playLoop() {
      this.mPlayer.start();
  }
  
  public void stopLoop() {
      this.mPlayer.stop();
      // A stopped player starts again only once prepared again
      try {
          this.mPlayer.prepare();
      } catch (IOException e) {
          throw new IllegalStateException(e);
      }
  }
}
