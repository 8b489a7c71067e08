package com.elvitor.truckrider;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer
{
  private MediaPlayer mPlayer;
  private String name;
  private boolean mPlaying = false;
  private boolean mLoop = false;

  /**
   * The loop argument is not applied to the player here.
   */
  public SoundPlayer(Context ctxt, int resid, boolean loop)
  {
    this.mPlayer = MediaPlayer.create(ctxt, resid);
  }

  public void playLoop() {
      this.mPlayer.start();
  }
  
  public void stopLoop() {
      this.mPlayer.stop();
  }
}
