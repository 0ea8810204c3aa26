/*
 * Receives AudioPlayer events, one method per EVEN constant. Every method except
 * onPlayCompletedDetail gets an EvenData, which is null for errors.
 */
package com.ralnevo.audioplayer;

public interface AudioplayerCallback {

	public void onPrepareStart(EvenData data);

	public void onPrepareFinish(EvenData data);

	public void onStopStart(EvenData data);

	public void onStopFinish(EvenData data);

	public void onPlayComplete(EvenData data);

	public void onError(EvenData data);

	public void onStop(EvenData data);

	public void onPlayCompletedDetail();
	
	public enum EVEN {
		PREPARE_START, PREPARE_FINISH, STOP_START, STOP_FINISH, PLAY_COMPLETE, ERROR, STOP, PLAY_COMPLETED_DETAIL
	};

}
