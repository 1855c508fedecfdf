package com.fenrelix.rabbana;

final class VolumeFadeRunnable implements Runnable
{
	private rabannas activity;
	
	VolumeFadeRunnable(rabannas owner) {activity = owner;}

	/**
	 * Fades out by 0.05 every 50 ms while leftVolume is above 0, e.g. about 20 steps from 1.0,
	 * then stops and releases the player.
	 */
	public final void run()
	{
		if(rabannas.mediaPlayer != null) rabannas.mediaPlayer.setVolume(activity.leftVolume, activity.rightVolume);

		if(activity.leftVolume > 0.0f)
		{
			activity.leftVolume -= 0.05f;
			activity.rightVolume -= 0.05f;
			activity.timerHandler.postDelayed(activity.fadeRunnable, 50L);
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
