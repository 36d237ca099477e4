/*
 * Records microphone audio while a toggle button is held, shows a dialog whose image follows the
 * input level, and plays recordings back. initializeRecord must run before audioRecordAndSend,
 * because the touch listener and the dialog both read the stored entity. A press clears the old
 * file, shows the dialog and starts a MediaRecorder. Once the button is held past MinTime, a move
 * starts a background loop that polls the amplitude and posts to imgHandle, which redraws the
 * image or stops recording at MaxTime. On release, a short recording is deleted; otherwise the
 * send callback runs. RECODE_STATE is shared by the listener, the background loop and the handler.
 */
package android.slcore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.slcore.abstractinterface.Action;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.entitys.AudioRecordEntity;
import android.slcore.enums.MediaFormatEnum;
import android.slcore.msgbox.MsgTip;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class AudioRecorderUtils {
	/**
	 * Static, so shared by every instance: seconds since the press, written by both the touch
	 * listener and the background loop.
	 */
	private static double recodeTime = 0.0;
	/**
	 * Last amplitude read by the background loop, handed to the handler through message 1.
	 */
	private static double VOICE_VALUE = 0.0;
	/**
	 * Static play toggle: true from playback start until completion or a second audioPlay call.
	 */
	private static boolean playState = false;
	private int RECORD_NO = 0;
	private int RECORD_ING = 1;
	private int RECODE_ED = 2;
	/**
	 * Holds one of RECORD_NO, RECORD_ING or RECODE_ED and starts at RECORD_NO.
	 */
	private int RECODE_STATE = 0;
	private AudioRecordEntity currentity = null;
	private AudioBox curraudiobox = null;
	private MediaRecorder recorder = new MediaRecorder();
	private MediaPlayer mediaPlayer = null;
	/**
	 * True only when mediaPlayer was created by audioPlay(String), so only such a player is
	 * released here; one passed to audioPlay(MediaPlayer) stays with the caller.
	 */
	private boolean ownsplayer = false;
	private ActionEntrust<MediaRecorder> sendact = null;
	/**
	 * Set on each press and cleared when the background loop starts, so a press starts at most one
	 * loop.
	 */
	private Boolean isenableendrecord = false;
	private long starttime = 0;
	
	/* 开始录音 */
	private void startRecord() {
		try {
			// Records only when an SD card is present and an entity is set; otherwise control
			// falls through to the cleanup below.
			if(ObjectJudge.isHasSdcard()&&currentity!=null) {
				// Waits 260 ms on the calling thread, which is the UI thread when called from the
				// touch listener.
				try { Thread.sleep(260); } catch (InterruptedException e) { e.printStackTrace(); }
				
				// Each start discards the previous recorder and builds a fresh one.
				if(recorder!=null) recorder.release();
				recorder = new MediaRecorder(); 
				
				// The output file is AudioDir/AudioFileName, created empty if missing.
				File filedir = FileUtils.getInstance().createFileDirctory(currentity.AudioDir);
				currentity.CurrRecordFile = new File(filedir, currentity.AudioFileName);
				if (!currentity.CurrRecordFile.exists()) currentity.CurrRecordFile.createNewFile();
				
				// MediaRecorder needs source, output format, encoder and output file set in this
				// order before prepare.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				// Maps the format enum to an encoder; any other value falls back to DEFAULT.
				if(currentity.MediaFormat==MediaFormatEnum.AAC)
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				else if(currentity.MediaFormat==MediaFormatEnum.AAC_ELD)
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
				else if(currentity.MediaFormat==MediaFormatEnum.AMR_NB)
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				else if(currentity.MediaFormat==MediaFormatEnum.AMR_WB)
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
				else if(currentity.MediaFormat==MediaFormatEnum.HE_AAC)
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
				else
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setOutputFile(currentity.CurrRecordFile.getAbsolutePath()); 
				
				recorder.prepare(); 
				recorder.start();
				// Returning on success skips the failure cleanup below.
				return;
			}
		} catch (Exception ex) { 
			ex.printStackTrace(); 
		}
		// Reached on an exception or an unmet precondition; the listener has already set
		// RECORD_ING, so this puts the state back to RECORD_NO and hides the dialog.
		if(recorder!=null) { recorder.release(); recorder = null; }
		RECODE_STATE = RECORD_NO;
		if(curraudiobox!=null&&curraudiobox.isShowing()) curraudiobox.dismiss();
	}
	
	/* 停止录音 */
	private void stopRecord(){
		// Needs a started recorder; both callers wrap this call in try/catch.
		recorder.stop();
		recorder.release();
		recorder = null;
	}
	
	
	/* 录音提示 */
	private void recordTip() {
		try {
			VibrationUtils.VibrationTip(currentity.CurrActivity,200);	
		} catch (Exception ex) { 
			ex.printStackTrace(); 
		} 
	}
	
	
	/**
	 * Truncates toward zero, e.g. 3.7 seconds gives 3.
	 */
	public int getRecordTime() { return (int)recodeTime; }
	
	
	/**
	 * Must run before audioRecordAndSend; the dialog constructor reads the entity's theme,
	 * activity and volume images.
	 */
	public void initializeRecord(AudioRecordEntity entity)
	{
		currentity = entity;
		curraudiobox = new AudioBox(entity.CurrActivity);
	}
	
	
	/* 绑定事件 */
	public void audioRecordAndSend(Action prepareact,ActionEntrust<MediaRecorder> act) {
		// Kept for the handler, which sends when MaxTime is reached rather than on release.
		sendact = act;
		// Without a button, no listener is bound and nothing records.
		if(currentity.ToggleButton!=null){
			currentity.ToggleButton.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:	
						recodeTime = 0.0;
						starttime = System.currentTimeMillis();
						isenableendrecord = true;
						// Vibrates and deletes the previous file only when not already recording;
						// the vibration happens only if a prompt resource id is set.
						if(RECODE_STATE!=RECORD_ING){
							 if(currentity.RecordingVoicePromptResId!=0)	recordTip();
							 delOldFile();
			             }
						
						if(prepareact!=null) prepareact.execute();
						
						if(curraudiobox!=null) curraudiobox.show();
						// Set before startRecord so that a failed start can reset it to RECORD_NO.
						RECODE_STATE = RECORD_ING;
				        try {
				        	startRecord();
						} catch (Exception e) {
							e.printStackTrace();
						}
				        v.setBackgroundResource(currentity.ButtonDownColor);
						break;
					case MotionEvent.ACTION_UP:	
						// If the MaxTime handler has already stopped recording, the state is
						// RECODE_ED and release only restores the button background.
						if(RECODE_STATE==RECORD_ING) {
							RECODE_STATE = RECODE_ED;
							if(curraudiobox!=null&&curraudiobox.isShowing()) curraudiobox.dismiss();
							try {
								stopRecord();
								VOICE_VALUE = 0.0;
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// recodeTime is measured from the press, so a press with no movement
							// is timed as well.
							recodeTime = (System.currentTimeMillis()-starttime)/1000.0;
							// With MinTime 2, a release after 1.5 s deletes the file and resets
							// the state; a release after 2.4 s calls act.
							if(recodeTime<=currentity.MinTime) {
								if(currentity.CurrActivity!=null){
									MsgTip.msgTipByShort(currentity.CurrActivity, String.format("录音时间过短,应大于2秒!"));
									delOldFile();
								}
								RECODE_STATE = RECORD_NO;
							}else{
								if(act!=null) act.execute(recorder);
							}
						}
						v.setBackgroundResource(currentity.ButtonUpColor);
						break;
					case MotionEvent.ACTION_MOVE:
						if(isenableendrecord) {
							long endtime = System.currentTimeMillis();
							// Integer division gives whole seconds: 1999 ms gives 1, so with
							// MinTime 2 the loop starts only once 2000 ms have passed.
							if((endtime-starttime)/1000>=currentity.MinTime){
								isenableendrecord = false;
								// Runs the polling loop off the UI thread.
								new AsyncTask<Void,Void,Void>(){
									protected Void doInBackground(Void... params) {
										if(currentity!=null) recordThread();
										return null;
									}
								}.execute();
							}
						}
						break;
					}
					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still runs.
					return false;
				}
		    });
		}
	}
	
	
	/**
	 * Bound to the thread that builds this object; the background loop posts here so dialog and
	 * recorder work runs on that thread. Message 0 stops at MaxTime and message 1 redraws the
	 * level image.
	 */
	private Handler imgHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Later message-0 posts arriving after the first stop find the state changed and
				// do nothing.
				if(RECODE_STATE==RECORD_ING){
					RECODE_STATE = RECODE_ED;
					if(curraudiobox!=null&&curraudiobox.isShowing()) curraudiobox.dismiss();
					try {
						stopRecord();
						VOICE_VALUE = 0.0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// This path uses a fixed one-second floor instead of MinTime.
					if(recodeTime<1) {
						if(currentity.CurrActivity!=null){
							MsgTip.msgTipByShort(currentity.CurrActivity, "录音失败,请重新录制!");
							delOldFile();
						}
						RECODE_STATE = RECORD_NO;
					}else if(sendact!=null){
						sendact.execute(recorder);
					}
				}
				break;
			case 1:
				if(curraudiobox!=null) curraudiobox.setDialogImage(VOICE_VALUE);
				break;
			}
		}
	};
	
	
	private void recordThread() {
		// Starts from the real elapsed time, e.g. 2.1 s, then adds estimated ticks.
		recodeTime = (System.currentTimeMillis()-starttime)/1000.0;
		// Runs off the UI thread, ticking every 100 ms, so recodeTime grows by about 0.1 per tick
		// (30 ticks is about 3.0). It counts from the press, like the check on finger-up.
		while (RECODE_STATE == RECORD_ING)
		{
			// A MaxTime of 0 disables the limit; otherwise, once recodeTime reaches it, message 0
			// is posted until the handler moves the state off RECORD_ING and ends the loop.
			if(recodeTime >= currentity.MaxTime&&currentity.MaxTime!=0) {
				imgHandle.sendEmptyMessage(0);
			} else {
				try {
					Thread.sleep(100);
					recodeTime += 0.1;
					if(RECODE_STATE==RECORD_ING) {
						// A local copy keeps the null check and the call on the same object even
						// if the field is cleared meanwhile; a released recorder can throw, which
						// reads as 0.
						MediaRecorder rec = recorder;
						if(rec!=null){
					    	try { VOICE_VALUE = rec.getMaxAmplitude(); } catch (RuntimeException e) { VOICE_VALUE = 0.0; }
						}else{
							VOICE_VALUE = 0.0;
						}
						imgHandle.sendEmptyMessage(1);
					}
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/* 删除旧文件 */
	private void delOldFile(){
		if(currentity!=null){
			// Deletes the recording if present; a missing file is ignored.
			File file = new File(FileUtils.getInstance().getRootDirPath()+currentity.AudioDir,currentity.AudioFileName);     
		    if(file.exists()) file.delete();
		}
	}
	
	
	/* 播放录音 */ 
	public void audioPlay(String filename)  {
		if(currentity!=null){
			// Acts as a toggle: a call while idle starts playback, and a call while playing stops
			// it.
			if (!playState) {
			    try {
			    	AudioManager am = (AudioManager)currentity.CurrActivity.getSystemService(Context.AUDIO_SERVICE);
			    	if(am!=null) {
				    	// Forces normal ringer mode, speakerphone and maximum music-stream volume
				    	// before playing.
				    	am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				    	am.setSpeakerphoneOn(true);
				    	int vol = am.getStreamMaxVolume(am.STREAM_MUSIC);
				    	am.setStreamVolume(am.STREAM_MUSIC,vol,0);
			    	}
			    	
			    	// Releases only a player this class created.
			    	if(ownsplayer&&mediaPlayer!=null) mediaPlayer.release();
			        mediaPlayer = new MediaPlayer();
			        ownsplayer = true;
			        File file = new File(FileUtils.getInstance().getRootDirPath()+currentity.AudioDir,filename);
			        String audiopath = file.getAbsolutePath();
			        mediaPlayer.setDataSource(audiopath);
			        mediaPlayer.prepare();
			        mediaPlayer.start();
			        playState = true;
			        // On completion, releases the player and clears the field only if it still
			        // points to this player.
			        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			            @Override 
			            public void onCompletion(MediaPlayer mp) { 
			                if (playState) playState = false; 
			                mp.release();
			                if (mediaPlayer==mp) mediaPlayer = null;
			            } 
			        });
			    } catch (Exception ex) { 
			    	ex.printStackTrace(); 
			    } 
			} else {
				// Stops without releasing; an owned player is released on the next start.
				if(mediaPlayer!=null && mediaPlayer.isPlaying()) mediaPlayer.stop(); 
			    playState = false; 
			}
		}
	}
	
	
	/* 播放录音 */ 
	public void audioPlay(MediaPlayer mp)  {
		if(currentity!=null){
			if (!playState) {
			    try {
			    	AudioManager am = (AudioManager)currentity.CurrActivity.getSystemService(Context.AUDIO_SERVICE);
			    	if(am!=null) {
				    	am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				    	am.setSpeakerphoneOn(true);
				    	int vol = am.getStreamMaxVolume(am.STREAM_MUSIC);
				    	am.setStreamVolume(am.STREAM_MUSIC,vol,0);
			    	}
			    	
			    	if(ownsplayer&&mediaPlayer!=null) mediaPlayer.release();
			    	// The given player is started as is; no prepare is done here.
			    	mediaPlayer = mp;
			    	ownsplayer = false;
			    	if(mediaPlayer!=null) {
			    		mediaPlayer.start();
			    		playState = true;
			    		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				            @Override 
				            public void onCompletion(MediaPlayer mp) { 
				                // Only clears the flag; the caller keeps and releases its own
				                // player.
				                if (playState) playState = false; 
				            } 
				        });
			    	}
			    } catch (Exception ex) { 
			    	ex.printStackTrace(); 
			    } 
			} else {
				if(mediaPlayer!=null && mediaPlayer.isPlaying()) mediaPlayer.stop(); 
			    playState = false; 
			}
		}
	}
	
	
	/**
	 * Returns a prepared player that the caller must release, or null if the file cannot be set
	 * up.
	 */
	public MediaPlayer getMediaPlayer(File file){
		MediaPlayer mp = null;
		try {
	        mp = new MediaPlayer();
	        String audiopath = file.getAbsolutePath();
	        mp.setDataSource(audiopath);
	        mp.prepare();
	        return mp;
		} catch (Exception ex) { 
	    	// unreadable or unsupported file: no player
	    	if(mp!=null) mp.release();
	    } 
		return null;
	} 
	
	
	public MediaPlayer getMediaPlayerByFilePath(String filepath) {
		File file = new File(filepath);
		return getMediaPlayer(file);
	}
	
	
	public MediaPlayer getMediaPlayerByFileName(String filename) {
		// Needs initializeRecord first, since it reads AudioDir from the entity.
		File file = new File(FileUtils.getInstance().getRootDirPath()+currentity.AudioDir,filename);
	    return getMediaPlayer(file);
	} 
	
	
	/**
	 * Full-screen, untitled dialog holding one image that shows the current input level.
	 */
	private class AudioBox extends Dialog {
		private ImageView VOLUME_IMG = null;
		/**
		 * Id given to the image view so that the constructor can find it again with findViewById.
		 */
		private int ivid = GlobalUtils.getHashCodeByUUID();
		
		public AudioBox(Context context) {
			// Reads currentity, so it can be built only after initializeRecord has stored the
			// entity.
			super(context,currentity.WinTheme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(new ABLayout(currentity.CurrActivity));
			VOLUME_IMG = (ImageView)findViewById(ivid);
		}
		
		
		private class ABLayout extends LinearLayout{
			public ABLayout(Context context) {
				super(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				
				// With a panel background, adds 20 px padding and sets alpha 80 of 255; otherwise
				// uses black at alpha 0, which is fully transparent.
				if(currentity.HintPanelBg!=0) {
					setBackgroundResource(currentity.HintPanelBg);
					setPadding(20,20,20,20);
					Drawable pbg= getBackground(); 
					if(pbg != null) pbg.setAlpha(80);
				}else {
					setBackgroundColor(Color.BLACK);  
					Drawable pbg= getBackground(); 
					if(pbg != null) pbg.setAlpha(0);
				}
				
				setGravity(Gravity.CENTER);
				setLayoutParams(param);
				
				LinearLayout.LayoutParams vollparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ImageView iv = new ImageView(currentity.CurrActivity);
			    iv.setId(ivid);
			    // Starts on the quietest image; VolumeImages needs 14 entries for setDialogImage.
			    iv.setImageResource(currentity.VolumeImages[0]);
			    iv.setLayoutParams(vollparam);
				addView(iv);	
			}
		}
		
		
		/**
		 * Maps amplitude to one of 14 images by range, e.g. 1000 gives index 3 and 30000 gives
		 * index 13.
		 */
		public void setDialogImage(double volumevalue) {
			if (volumevalue < 200.0) {
				VOLUME_IMG.setImageResource(currentity.VolumeImages[0]);
            } else if (volumevalue > 200.0 && volumevalue < 400) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[1]);
            } else if (volumevalue > 400.0 && volumevalue < 800) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[2]);
            } else if (volumevalue > 800.0 && volumevalue < 1600) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[3]);
            } else if (volumevalue > 1600.0 && volumevalue < 3200) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[4]);
            } else if (volumevalue > 3200.0 && volumevalue < 5000) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[5]);
            } else if (volumevalue > 5000.0 && volumevalue < 7000) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[6]);
            } else if (volumevalue > 7000.0 && volumevalue < 10000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[7]);
            } else if (volumevalue > 10000.0 && volumevalue < 14000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[8]);
            } else if (volumevalue > 14000.0 && volumevalue < 17000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[9]);
            } else if (volumevalue > 17000.0 && volumevalue < 20000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[10]);
            } else if (volumevalue > 20000.0 && volumevalue < 24000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[11]);
            } else if (volumevalue > 24000.0 && volumevalue < 28000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[12]);
            } else if (volumevalue > 28000.0) {
            	VOLUME_IMG.setImageResource(currentity.VolumeImages[13]);
            }
		}
	}
}
