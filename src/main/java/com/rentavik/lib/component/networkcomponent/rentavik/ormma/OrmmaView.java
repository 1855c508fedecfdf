package com.rentavik.lib.component.networkcomponent.rentavik.ormma;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.OrmmaController.Dimensions;
import com.rentavik.lib.component.networkcomponent.rentavik.ormma.OrmmaController.Properties;
import com.rentavik.lib.util.LoggerExt;

import java.io.IOException;

/**
 * A WebView that shows an ad page. The page's script reaches the view through the JavaScript
 * interface "OrmmaDisplayController"; errors and changes go back to the page's window.ormmaview.
 * Sizes and places given to this view are in pixels.
 */
public class OrmmaView extends WebView {
	public static final String JAVASCRIPT_INTERFACE = "OrmmaDisplayController";
	private static final String TAG = "OrmmaView";
	private static final LoggerExt LOG = LoggerExt.getInstance();

	private final OrmmaDisplayController mDisplayController;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private FrameLayout mExpandedFrame;
	private ViewGroup mDefaultParent;
	private int mDefaultIndex;
	private ViewGroup.LayoutParams mDefaultLayoutParams;
	private String mDefaultUrl;

	public OrmmaView(Context context) {
		this(context, null);
	}

	public OrmmaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The page's script can reach the interface added below only with JavaScript on.
		getSettings().setJavaScriptEnabled(true);
		mDisplayController = new OrmmaDisplayController(this, context);
		// Added in the constructor, so the interface exists before any page loads.
		addJavascriptInterface(mDisplayController, JAVASCRIPT_INTERFACE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Started on attach and stopped on detach, so the listener runs only while the view is in
		// a window.
		mDisplayController.startConfigurationListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		mDisplayController.stopAllListeners();
		super.onDetachedFromWindow();
	}

	/** The page's script calls in on a thread of its own; the view is changed on the main thread only. */
	private void runOnUiThread(Runnable action) {
		// On the main thread the action runs at once, keeping the caller's order. From elsewhere
		// it is queued.
		if (Looper.myLooper() == mHandler.getLooper()) {
			action.run();
		} else {
			mHandler.post(action);
		}
	}

	public void injectJavaScript(String script) {
		// A javascript: url runs the script in the page that is already loaded.
		runOnUiThread(() -> loadUrl("javascript:" + script));
	}

	public void raiseError(String message, String action) {
		injectJavaScript("window.ormmaview.fireErrorEvent(\"" + message + "\", \"" + action + "\");");
	}

	public void resize(int width, int height) {
		runOnUiThread(() -> {
			// The current params are changed and set back so that a new layout is requested. The
			// view needs a parent for params to exist.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		});
	}

	/** Opens the url for the user in the browser; back, forward and refresh are the browser's own. */
	public void open(String url, boolean back, boolean forward, boolean refresh) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void playAudio(String url, boolean autoPlay, boolean controls, boolean loop, boolean position, String startStyle, String stopStyle) {
		runOnUiThread(() -> {
			// Only one player at a time: the previous one is released first.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(url);
			} catch (IOException e) {
				LOG.logThrowable(TAG, e);
				// The script hears of the failure through fireErrorEvent.
				raiseError("Cannot play audio", "playAudio");
				return;
			}
			mMediaPlayer.setLooping(loop);
			mMediaPlayer.setOnPreparedListener(player -> {
				if (autoPlay) {
					player.start();
				}
			});
			// prepareAsync keeps preparation off the main thread; start waits for the prepared
			// callback.
			mMediaPlayer.prepareAsync();
		});
	}

	/** Plays the video over the window at the given place in pixels, or over the whole of it when dimensions is null. */
	public void playVideo(String url, boolean audioMuted, boolean autoPlay, boolean controls, boolean loop, Dimensions dimensions, String startStyle, String stopStyle) {
		runOnUiThread(() -> {
			VideoView video = new VideoView(getContext());
			video.setVideoURI(Uri.parse(url));
			if (controls) {
				video.setMediaController(new MediaController(getContext()));
			}
			video.setOnPreparedListener(player -> {
				// Looping and muting are set on the player once it is prepared, because VideoView
				// hands it over only there.
				player.setLooping(loop);
				if (audioMuted) {
					player.setVolume(0, 0);
				}
			});
			// A finished video removes itself. With looping on, completion does not fire, so the
			// video stays.
			video.setOnCompletionListener(player -> ((ViewGroup) video.getParent()).removeView(video));
			getContent().addView(video, placeInContent(dimensions));
			if (autoPlay) {
				video.start();
			}
		});
	}

	/**
	 * Moves the view over the window at the given place in pixels, on the background the properties
	 * ask for, and loads the url into it when one is given; close() puts it back.
	 */
	public void expand(Dimensions dimensions, String url, Properties properties) {
		runOnUiThread(() -> {
			// Looked up while the view is still attached. After removeView, getRootView would no
			// longer reach the window's content.
			ViewGroup content = getContent();
			// Computed before removeView for the same reason, since placeInContent also calls
			// getContent.
			FrameLayout.LayoutParams placed = placeInContent(dimensions);
			// Parent, index and params are kept so close() can put the view back exactly where it
			// was.
			mDefaultParent = (ViewGroup) getParent();
			mDefaultIndex = mDefaultParent.indexOfChild(this);
			mDefaultLayoutParams = getLayoutParams();
			mExpandedFrame = new FrameLayout(getContext());
			if (properties.useBackground) {
				// Opacity 0 to 1 becomes 0 to 255, truncated: 0.5 gives 127.
				int alpha = (int) (properties.backgroundOpacity * 255);
				// Keeps the colour's RGB and replaces its alpha, since & binds before |. "#000000"
				// at 0.5 gives 0x7F000000.
				mExpandedFrame.setBackgroundColor(Color.parseColor(properties.backgroundColor) & 0xFFFFFF | alpha << 24);
			}
			mDefaultParent.removeView(this);
			mExpandedFrame.addView(this, placed);
			content.addView(mExpandedFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// The old url is kept only when a new one is loaded, so close() reloads it only then.
			mDefaultUrl = url != null ? getUrl() : null;
			if (url != null) {
				loadUrl(url);
			}
		});
	}

	/** Puts an expanded view back in its place with its page; an ad that is not expanded is hidden. */
	public void close() {
		runOnUiThread(() -> {
			// For a view that is not expanded, close means hide.
			if (mExpandedFrame == null) {
				hide();
				return;
			}
			mExpandedFrame.removeView(this);
			((ViewGroup) mExpandedFrame.getParent()).removeView(mExpandedFrame);
			mExpandedFrame = null;
			// Returned to its old index with its old params.
			mDefaultParent.addView(this, mDefaultIndex, mDefaultLayoutParams);
			if (mDefaultUrl != null) {
				loadUrl(mDefaultUrl);
			}
		});
	}

	public void hide() {
		// INVISIBLE keeps the view's space in the layout.
		runOnUiThread(() -> setVisibility(INVISIBLE));
	}

	public void show() {
		runOnUiThread(() -> setVisibility(VISIBLE));
	}

	public String getSize() {
		float density = getResources().getDisplayMetrics().density;
		// Pixels to dp, truncated, as the script expects: 480 px at density 1.5 gives 320.
		return "{ width: " + (int) (getWidth() / density) + ", height: " + (int) (getHeight() / density) + " }";
	}

	private ViewGroup getContent() {
		// The window's content frame, where videos and the expanded view are added.
		return (ViewGroup) getRootView().findViewById(android.R.id.content);
	}

	/** Layout params in the window's content frame for a place given in window pixels; null fills the frame. */
	private FrameLayout.LayoutParams placeInContent(Dimensions dimensions) {
		if (dimensions == null) {
			return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		int[] location = new int[2];
		getContent().getLocationInWindow(location);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimensions.width, dimensions.height);
		// Window coordinates become margins in the content frame. With the frame at (0, 50), a y
		// of 300 gives a topMargin of 250.
		params.leftMargin = dimensions.x - location[0];
		params.topMargin = dimensions.y - location[1];
		return params;
	}
}
