/*
 * Bridge from Mp3Encoder's progress reports to the fragment's progressHandler.
 */
package com.lantalia.videotomp3.fragment;

import com.lantalia.Mp3Encoder;

/**
 * Hands each progress report of the encoder to the UI thread as message 3.
 */
class EncoderInitCallback implements Mp3Encoder.ProgressCallback{
	final ConvertFragment fragment;
	EncoderInitCallback(ConvertFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onProgress(float progress) {
		// Called on the encoding thread; sendToTarget queues the message on the handler's looper
		// instead of touching views here.
		this.fragment.progressHandler.obtainMessage(3, new ProgressMessage(progress)).sendToTarget();
	}
}
