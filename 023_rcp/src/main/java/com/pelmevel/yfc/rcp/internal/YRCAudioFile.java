package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/*
 * This class encapsulates an audio file. 
 * 	plugin id - to get class loader
 *  path to file - relative to plugin id
 *  time of repetition. Note: This is the number of repetition and not loop count 
 *  theme entry for which this audio file is to be played 
 */
public class YRCAudioFile {
	private String pluginId;
	private String path;
	private int loopCount;
	private String themeEntry;

	public YRCAudioFile(String pluginId, String path, int loopCount, String themeEntry) {
		super();
		this.pluginId = pluginId;
		this.path = path;
		// Converts repetitions to a Clip.loop count. 3 repetitions store 2, which plays the clip
		// three times. 0 repetitions stores -1, which equals Clip.LOOP_CONTINUOUSLY.
		this.loopCount = --loopCount;
		this.themeEntry=themeEntry;
	}
	
	/*
	 * Returns loop count. Note this is one less than the number of repetitions 
	 */
	public int getLoopCount() {
		return loopCount;
	}
	
	/*
	 * Sets loop count.
	 */
	public void setLoopCount(int loopCount) {
		// Stored as given, with no decrement, unlike the constructor.
		this.loopCount = loopCount;
	}
	/**
	 * @return Returns the themeEntry.
	 */
	public String getThemeEntry() {
		return themeEntry;
	}

	/**
	 * @param themeEntry The themeEntry to set.
	 */
	public void setThemeEntry(String themeEntry) {
		this.themeEntry = themeEntry;
	}
 
	public String getPath() {
		return path;
	}
	
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPluginId() {
		return pluginId;
	}
	
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}
	
	/**
	 * Plays on a background Job, so the busy wait in playClip never blocks the caller. The theme
	 * lookup happens when the job runs. Any failure, including an unknown theme entry, is only
	 * traced, and the job always reports OK.
	 */
	public static void play (final String themeEntry) {
		Job job = new Job("AudioJob") {
			protected IStatus run(IProgressMonitor monitor) {
				YRCAudioFile audioFile = YRCThemeManager.getInstance().getAudioFile(themeEntry);
				try {
					Class pluginClass = YRCPlatformUI.getPluginClass(audioFile.getPluginId());
					InputStream inStream = pluginClass
							.getResourceAsStream(audioFile.getPath());
					AudioInputStream audioInputStream = AudioSystem
							.getAudioInputStream(inStream);
					AudioFormat format;
					DataLine.Info info;
					Clip audioClip;
					audioClip = null;
					if (audioInputStream != null) {
						format = audioInputStream.getFormat();
						info = new DataLine.Info(Clip.class, format, AudioSystem.NOT_SPECIFIED);
						audioClip = (Clip) javax.sound.sampled.AudioSystem.getLine(info);
						audioClip.open(audioInputStream);
						playClip(audioClip, audioFile.getLoopCount());
						audioClip.drain();
						audioClip.close();
					}
				} catch (Exception e) {
					if(YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("Exception occured while playing audio file corresponding to theme entry : " + themeEntry,e);
					}	
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
	
  private static void playClip(Clip clip ,int loops ) {
		    // Spins on the job thread until the clip stops, so drain and close run only after
		    // playback.
		    clip.loop(loops);
		    while (clip.isRunning ()) ;
		  }
  
  public void play () {
	  play (getThemeEntry());
  }
}
