package com.fenrelix.rabbana;

final class VolumeFadeRunnable implements Runnable
{
	private rabannas activity;
	
	VolumeFadeRunnable(rabannas owner) {activity = owner;}

	/**
	 * Fades out by 0.05 every 50 ms while touchStartX is above 0, e.g. about 20 steps from 1.0,
	 * then stops and releases the player.
	 */
	public final void run()
	{
		if(rabannas.mediaPlayer != null) rabannas.mediaPlayer.setVolume(activity.touchStartX, activity.touchStartY);

		if(activity.touchStartX > 0.0f)
		{
			activity.touchStartX -= 0.05f;
			activity.touchStartY -= 0.05f;
			activity.timerHandler.postDelayed(activity.refreshRunnable, 50L);
		}
		else
		{
			if(rabannas.mediaPlayer != null)
			{
				rabannas.mediaPlayer.stop();
				rabannas.mediaPlayer.release();
				rabannas.mediaPlayer = null;
			}
			// Set only once the fade has finished.
			activity.playingAll = true;
		}
	}
}
