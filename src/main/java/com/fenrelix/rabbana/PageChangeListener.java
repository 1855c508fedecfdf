/*
 * Keeps the title and audio in step with ViewPager swiping. The title is hidden during any scroll
 * and shown again once scrolling goes idle. At that point any shared media player is stopped and
 * released. Whether togglePlayback runs afterwards depends on the activity's playingAll flag and
 * on whether the player was playing.
 */
package com.fenrelix.rabbana;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
	private rabannas activity;
	
	PageChangeListener(rabannas owner) {activity = owner;}
	
	public final void onPageScrollStateChanged(int state)
	{
		activity.titleView.setVisibility(View.INVISIBLE);

		activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem());

		if(state == ViewPager.SCROLL_STATE_IDLE)
		{
			activity.titleView.setVisibility(View.VISIBLE);
			
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem());

			// In play-all mode playingAll ends true on either path, so only the player is released
			// here.
			if(activity.playingAll)
			{
				activity.playingAll = false;
				if(rabannas.mediaPlayer != null) // was previously playing
				{
					rabannas.mediaPlayer.stop();
					rabannas.mediaPlayer.release();
					rabannas.mediaPlayer = null;
					activity.playingAll = true;
				}
				activity.playingAll = true;
			}
			else
			{
				if(rabannas.mediaPlayer != null)
				{
					if(rabannas.mediaPlayer.isPlaying())
					{
    					rabannas.mediaPlayer.stop();
    					rabannas.mediaPlayer.release();
    					rabannas.mediaPlayer = null;
    					// Only a player that was actually playing triggers togglePlayback after
    					// release; a paused one is just released.
    					activity.togglePlayback();
					}
					else
					{
						rabannas.mediaPlayer.stop();
						rabannas.mediaPlayer.release();
						rabannas.mediaPlayer = null;
					}
				}
			}
		}   

	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		activity.titleView.setVisibility(View.INVISIBLE);
		
		activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem());
	}

	public final void onPageSelected(int position) {}
}
