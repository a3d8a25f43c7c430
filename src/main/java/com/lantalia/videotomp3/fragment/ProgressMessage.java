/*
 * Immutable holder so that a float can travel as a Message's obj.
 */
package com.lantalia.videotomp3.fragment;

/**
 * Payload of progress message 3: the encoder's progress as a 0 to 1 fraction.
 */
class ProgressMessage {
	final float progress;
	ProgressMessage(float progress){
		this.progress = progress;
	}
}
