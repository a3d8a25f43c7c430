/*
 * Runs one audio-to-MP3 conversion through JAVE and lets another thread stop it. init sets the
 * progress callback, encode blocks its caller until ffmpeg ends, and cancel may be called from any
 * other thread meanwhile. The volatile flags converting and aborted, together with the current
 * Encoder, are the state the two threads share. Because of that, encode reads aborted again after
 * each blocking step, which is how it tells a cancel apart from a failure.
 */
package com.lantalia;

import java.io.File;

import ws.schild.jave.Encoder;
import ws.schild.jave.EncoderException;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;
import ws.schild.jave.info.AudioInfo;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.progress.EncoderProgressListener;

/**
 * Converts the sound of a media file to MP3 with JAVE's ffmpeg (libmp3lame). encode returns
 * ConvertRunnable's codes: 0 done, -1 source can't be opened, -9 no audio stream, -13 encoding
 * failed, -14 aborted.
 */
public class Mp3Encoder {

	/**
	 * Receives the progress of a running encode as a 0 to 1 fraction.
	 */
	public interface ProgressCallback {
		void onProgress(float progress);
	}

	/**
	 * Stays null until init is called; progress reports are dropped until then.
	 */
	private ProgressCallback callback;
	private volatile Encoder encoder;
	private volatile boolean converting = false;
	private volatile boolean aborted = false;

	public void init(ProgressCallback callback){
		this.callback = callback;
	}

	/**
	 * kbits 0 keeps the source's audio bitrate.
	 */
	public int encode(String source, String target, int kbits){
		// Reset first so that a cancel from an earlier run does not end this one.
		this.aborted = false;
		this.converting = true;
		try {
			MultimediaObject input = new MultimediaObject(new File(source));
			MultimediaInfo info;
			try {
				info = input.getInfo();
			} catch (EncoderException e) {
				return -1;
			}
			AudioInfo sourceAudio = info.getAudio();
			if(sourceAudio == null) return -9;
			// Example: kbits 128 gives 128000 bit/s, and kbits 0 with a 64000 bit/s source gives
			// 64000.
			int bitRate = kbits == 0 ? sourceAudio.getBitRate() : kbits * 1000;
			AudioAttributes audio = new AudioAttributes().setCodec("libmp3lame");
			// A source bitrate that reads as 0 or less leaves the bitrate unset in the attributes.
			if(bitRate > 0) audio.setBitRate(bitRate);
			EncodingAttributes attributes = new EncodingAttributes().setOutputFormat("mp3").setAudioAttributes(audio);
			this.encoder = new Encoder();
			// a cancel that came before ffmpeg started has nothing to stop yet
			if(this.aborted) return -14;
			this.encoder.encode(input, new File(target), attributes, new EncoderProgressListener() {
				public void sourceInfo(MultimediaInfo info) {}
				public void progress(int permil) {
					// JAVE reports progress per mille, so 500 becomes 0.5.
					if(callback != null) callback.onProgress(permil / 1000f);
				}
				public void message(String message) {}
			});
			// An abort can let encode return without an exception, so the flag decides between
			// done and aborted.
			return this.aborted ? -14 : 0;
		} catch (EncoderException | RuntimeException e) {
			// an abort while JAVE starts ffmpeg drops its process and can end in a RuntimeException
			return this.aborted ? -14 : -13;
		} finally {
			this.converting = false;
		}
	}

	public boolean isConverting(){
		return this.converting;
	}

	/**
	 * Stops a running encode; isAborted() stays true until the next encode.
	 */
	public void cancel(){
		this.aborted = true;
		// Read once into a local so that the null check and the call see the same Encoder.
		Encoder running = this.encoder;
		if(running != null) running.abortEncoding();
	}

	public boolean isAborted(){
		return this.aborted;
	}
}
