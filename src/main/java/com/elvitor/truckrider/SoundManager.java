/*
 * Plays short game sounds through one static SoundPool, keyed by the constants below, plus two
 * looping sounds whose stream ids are kept so each can be stopped on its own. All state is static:
 * initSounds must run before loadSounds or addSound, and those must run before any play call.
 * cleanup releases the pool, after which initSounds must run again. The singleton instance holds
 * no state of its own.
 */
package com.elvitor.truckrider;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public  class SoundManager 
{
  private static SoundManager    _instance;
  /**
   * Handler() binds to the Looper of the thread that first loads this class, which is where
   * playSoundRunnable plays.
   */
  static Handler handler = new Handler();

  /**
   * Key played by playSoundRunnable; it starts at the value of BUTTON_CLICK_SOUND.
   */
  static int trackindex=1;
  static int streamIdPumpOut;
  static int streamIdPumpUp;

  /**
   * Each list holds at most the one stream id from the latest play call, since every call replaces
   * the list.
   */
  static ArrayList<Integer> streamIdPumpOutList = new ArrayList<Integer>();
  static ArrayList<Integer> streamIdPumpUpList = new ArrayList<Integer>();

  // Plays the sound registered under trackindex through the handler
  private static Runnable playSoundRunnable = new Runnable()
  {
      // Only posts, so running it from any thread still plays on the handler's thread.
      public void run()
    {
          handler.post (new Runnable()
          {
              
              public void run()
            {
                   mSoundPool.play(mSoundPoolMap.get(trackindex), 1f, 1f, 3, 0, 1f);
            }
          });
    }
  }; 

   public static final int BUTTON_CLICK_SOUND = 1;
   public static final int COUNTDOWN_SOUND = 2;
   public static final int GAMEOVER_SOUND = 3;
   public static final int LEVEL_INCREASE_SOUND = 4;
   public static final int PUMPOUTOFTRUCK_SOUND = 5;
   public static final int PUMPUPWATER_SOUND = 6;
   public static final int TRUCKISPARKED_SOUND = 7;
   public static final int WATERDROP_SOUND = 8;
    
   static SoundPool mSoundPool;
   private static Context mContext; 

   private  static AudioManager  mAudioManager;
   

   /**
    * Maps the constants to the sample ids returned by SoundPool.load; reusing a key replaces its
    * id.
    */
   static HashMap<Integer, Integer> mSoundPoolMap;
   /**
    * Music volume as a fraction of its maximum, so 7 of 15 gives about 0.47; the play calls pass 1
    * instead.
    */
   static float   streamVolume;
  private SoundManager()
  { 

  }


  public static synchronized SoundManager getInstance()
  {
    if (_instance == null)
    {
      _instance = new SoundManager();
    }
    return _instance;
  }


   public static void initSounds(Context theContext) { 
        mContext = theContext; 
        // At most two streams sound at once.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0); 
        mSoundPoolMap = new HashMap<Integer, Integer>(); 
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE); 
        // music volume relative to its maximum
        streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
    } 
    
   /**
    * Loads with priority 1; a second call with the same Index replaces the earlier id.
    */
   public static void addSound(int Index,int SoundID) {
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
   }

    public static void loadSounds() {
      // SoundPool loads asynchronously, so a sound played before its load finishes may stay
      // silent.
      mSoundPoolMap.put( BUTTON_CLICK_SOUND,   mSoundPool.load(mContext, R.raw.buttonclick, 0)); 
      mSoundPoolMap.put( COUNTDOWN_SOUND,                     mSoundPool.load(mContext, R.raw.countdown, 0)); 
      mSoundPoolMap.put( GAMEOVER_SOUND,                    mSoundPool.load(mContext, R.raw.gameover, 0)); 
      mSoundPoolMap.put( LEVEL_INCREASE_SOUND,        mSoundPool.load(mContext, R.raw.levelincrease, 0)); 
      mSoundPoolMap.put( PUMPOUTOFTRUCK_SOUND,      mSoundPool.load(mContext, R.raw.pumpoutoftruck, 0)); 
      mSoundPoolMap.put( PUMPUPWATER_SOUND,           mSoundPool.load(mContext, R.raw.pumpupwater, 0)); 
      mSoundPoolMap.put( TRUCKISPARKED_SOUND,          mSoundPool.load(mContext, R.raw.truckisparked, 0)); 
      mSoundPoolMap.put( WATERDROP_SOUND,             mSoundPool.load(mContext, R.raw.waterdrop, 0)); 
    } 

    public static void playSound(int index) {
        // Plays once at full volume with priority 3. The index must have been loaded, because a
        // missing key gives null and unboxing it throws.
        mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 3, 0, 1f);
    } 

     
    /**
     * Stops the stream of an earlier call, then starts a looping stream and keeps its id in a
     * fresh list, so a stop call reaches the only stream that loops.
     */
    public static void playSoundPumpOutLoop(int index) {

       // Must run before the list is replaced, because the list holds the only record of the old
       // stream's id.
       stopSoundPumpOutLoop();

       streamIdPumpOutList= new ArrayList<Integer>(); 

       if(streamIdPumpOutList!=null)
       { 
         streamIdPumpOutList.clear(); 
       }

       // loop -1 repeats until stopped
       streamIdPumpOut=  mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 3,-1, 1f);


       if(streamIdPumpOutList!=null)
       {
         streamIdPumpOutList.add(streamIdPumpOut); 
       }
    } 

    /**
     * Leaves the list as it is; the next play call replaces it.
     */
    public static void stopSoundPumpOutLoop() {

       if(streamIdPumpOutList!=null)
       {
         for(int x=0;x<streamIdPumpOutList.size();x++)
         {
          mSoundPool.stop(streamIdPumpOutList.get(x)); 
         }
       }  
    }

    /**
     * Kept in a separate list from pump-out, so the two loops start and stop independently. Like
     * pump-out, it stops the stream of an earlier call first.
     */
    public static void playSoundPumpUpLoop(int index) {

       // Same order as pump-out: stop first, then replace the list.
       stopSoundPumpUpLoop();

       streamIdPumpUpList= new ArrayList<Integer>(); 

       if(streamIdPumpUpList!=null)
       {
          streamIdPumpUpList.clear(); 

       }

       streamIdPumpUp=  mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 3,-1, 1f);

         if(streamIdPumpUpList!=null)
         { 
           streamIdPumpUpList.add(streamIdPumpUp); 
         }
    } 

    public static void stopSoundPumpUpLoop() {

       if(streamIdPumpUpList!=null)
       {
         for(int x=0;x<streamIdPumpUpList.size();x++)
         {
           mSoundPool.stop(streamIdPumpUpList.get(x)); 
         }
       } 
    }

    
    
    /**
     * Afterwards every play call needs initSounds again, because the pool is null; the map is
     * emptied but kept.
     */
    public   static void cleanup() 
      { 
        mSoundPool.release(); 
        mSoundPool = null; 
        mSoundPoolMap.clear(); 
        mAudioManager.unloadSoundEffects(); 

        _instance = null; 
    } 
        
}
