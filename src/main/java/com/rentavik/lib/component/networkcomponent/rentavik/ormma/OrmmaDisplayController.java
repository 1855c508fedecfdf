/*
 * Bridges an OrmmaView's page script to native display operations: methods marked
 * @JavascriptInterface can be called from the page and forward to the view after checks. Sizes
 * from script are in density-independent units and are multiplied by the display density captured
 * at construction; values reported back are divided by it. An optional maximum size set by script
 * limits resize. A configuration-change broadcast receiver can be started and stopped, and
 * onOrientationChanged pushes orientation events back into the page.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.ormma;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.util.OrmmaConfigurationBroadcastReceiver;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

public class OrmmaDisplayController extends OrmmaController {
	private static final String TAG = "OrmmaDisplayController";
	private static final LoggerExt LOG = LoggerExt.getInstance();
    /**
     * Taken once in the constructor; conversions in both directions use this value.
     */
    private float mDensity;
	
	private OrmmaConfigurationBroadcastReceiver mBroadCastReceiver;

	/**
	 * Until setMaxSize runs, getMaxSize reports the screen size and the -1 limits disable the
	 * resize check.
	 */
	private boolean bMaxSizeSet = false;
	private int mMaxWidth = -1;
	private int mMaxHeight = -1;
	private WindowManager mWindowManager;

	public OrmmaDisplayController(OrmmaView adView, Context c) {
		super(adView, c);
		DisplayMetrics metrics= new DisplayMetrics();
		mWindowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
	    mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;
	}

	@JavascriptInterface
	public void resize(int width, int height) {
		LOG.logDebug(TAG, "resize: width: {0} height: {1}", width, height);
		// The limits are compared before scaling, and a limit of 0 or less is ignored. For
		// example, with density 2 and no limit, resize(300, 250) asks the view for 600 by 500 px.
		if((mMaxHeight > 0  && height > mMaxHeight)  || (mMaxWidth > 0 && width > mMaxWidth)){
			mOrmmaView.raiseError("Maximum size exceeded","resize");
		} else {
			mOrmmaView.resize((int) (width*mDensity), (int) (height*mDensity));
		}
	}

	@JavascriptInterface
	public void open(String url, boolean back, boolean forward, boolean refresh){

		LOG.logDebug(TAG, "open: url: {0} back: {1} forward: {2} refresh: {3}", url, back, forward, refresh);
		// Only URLs that URLUtil accepts reach the view; the others go to raiseError with the
		// method name instead.
		if(!URLUtil.isValidUrl(url)) {
				mOrmmaView.raiseError("Invalid url","open");
		}
		else{
			mOrmmaView.open(url, back, forward, refresh);
		}
	}

	@JavascriptInterface
	public void playAudio(String url, boolean autoPlay, boolean controls, boolean loop, boolean position, String startStyle, String stopStyle){
		LOG.logDebug(TAG, "playAudio: url: {0} autoPlay: {1} controls: {2} loop: {3} position: {4} startStyle: {5} stopStyle: {6}", 
				url, autoPlay, controls, loop, position, startStyle, stopStyle);
		if(!URLUtil.isValidUrl(url)){
			mOrmmaView.raiseError("Invalid url","playAudio");
		}
		else{
			mOrmmaView.playAudio(url, autoPlay, controls, loop, position, startStyle, stopStyle);
		}
	}
	@JavascriptInterface
	public void playVideo(String url, boolean audioMuted, boolean autoPlay, boolean controls, boolean loop, int[] position, String startStyle, String stopStyle){
		// The log line reads position[0] to position[3], so script must pass four entries even
		// when no placement is wanted.
		LOG.logDebug(TAG, "playVideo: url: {0} audioMuted: {1} autoPlay: {2} controls: {3} loop: {4} x: {5} y: {6} width: {7} height: {8} startStyle: {9} stopStyle: {10}", 
				url, audioMuted, autoPlay, controls, loop, position[0], position[1], position[2], position[3], startStyle, stopStyle);

		Dimensions dimensions = null;
		// An x of -1 means no placement, and dimensions stays null for the view; any other x is
		// scaled and defaulted by getDeviceDimensions.
		if(position[0]!=-1){
			dimensions = new Dimensions();
			dimensions.x = position[0];
			dimensions.y = position[1];
			dimensions.width = position[2];
			dimensions.height = position[3];
			dimensions = getDeviceDimensions(dimensions);
		}

		if(!URLUtil.isValidUrl(url)) {
			mOrmmaView.raiseError("Invalid url","playVideo");
		}
		else{
			mOrmmaView.playVideo(url, audioMuted, autoPlay, controls, loop, dimensions, startStyle, stopStyle);
		}
	}

	/**
	 * Scales the given object in place and returns it. Negative values stay negative after scaling
	 * and are then replaced by the view's own size or window position. For example, x of -1 at
	 * density 2 becomes -2 and then the view's left edge in the window.
	 */
	private Dimensions getDeviceDimensions(Dimensions dimensions) {
		dimensions.width = (int) (dimensions.width*mDensity);
		dimensions.height = (int) (dimensions.height*mDensity);
		dimensions.x = (int) (dimensions.x*mDensity);
		dimensions.y = (int) (dimensions.y*mDensity);

		if(dimensions.height < 0){
			dimensions.height = mOrmmaView.getHeight(); 
		}
		if(dimensions.width < 0){
			dimensions.width = mOrmmaView.getWidth(); 
		}
		int [] loc= new int[2];
		mOrmmaView.getLocationInWindow(loc);
		
		if(dimensions.x < 0){
			dimensions.x = loc[0]; 
		}
		if(dimensions.y < 0){
			dimensions.y = loc[1]; 
		}
		return dimensions;
	}

	@JavascriptInterface
	public void expand(String dimensionsString, String url, String properties){
		LOG.logDebug(TAG, "expand: dimensions: {0} url: {1} properties: {2}", dimensionsString, url, properties);
		Dimensions dimension = Utils.fromJson(dimensionsString, Dimensions.class);
		Dimensions dimensions = dimension == null ? null : getDeviceDimensions(dimension);
		Properties prop= Utils.fromJson(properties, Properties.class);
		// If either JSON parse yields null, expand does nothing and raises no error.
		if(dimensions != null && prop != null) {
			mOrmmaView.expand(dimensions, url, prop);
		}
	}

	@JavascriptInterface
	public void close() {
		LOG.logDebug(TAG, "close");
		mOrmmaView.close();
	}

	//--- Attributes
	@JavascriptInterface
	public void hide() {
		LOG.logDebug(TAG, "hide");
		mOrmmaView.hide();
	}

	@JavascriptInterface
	public void show() {
		LOG.logDebug(TAG, "show");
		mOrmmaView.show();
	}

	@JavascriptInterface
	public boolean getViewable() {
		// Only VISIBLE counts; INVISIBLE and GONE both report false.
		return mOrmmaView.getVisibility() == View.VISIBLE;
	}
	@JavascriptInterface
	public boolean isViewable() {
		return getViewable();
	}
	@JavascriptInterface
	public String dimensions(){
		// Converts pixel edges back to script units with truncation; for example, a left edge of
		// 301 px at density 2 reports 150.
		return "{ \"top\" :"+ (int)(mOrmmaView.getTop()/mDensity) +",\"left\" :"+ (int)(mOrmmaView.getLeft()/mDensity) +",\"bottom\" :"+(int)(mOrmmaView.getBottom()/mDensity)+",\"right\" :"+ (int)(mOrmmaView.getRight()/mDensity)+"}";
	}
	@JavascriptInterface
	public int getOrientation() {
		int orientation = mWindowManager.getDefaultDisplay().getOrientation();
		// Stays -1 if the display reports a rotation value other than the four cases below.
		int ret = -1;
		switch(orientation){
		case Surface.ROTATION_0:
			ret = 0; break;
		case Surface.ROTATION_90: 
			ret = 90; break;
		case Surface.ROTATION_180: 
			ret = 180; break;
		case Surface.ROTATION_270: 
			ret = 270; break;
		}
		LOG.logDebug(TAG, "getOrientation: {0}", ret);
		return ret;
	}

	@JavascriptInterface
	public String getScreenSize(){
		DisplayMetrics metrics= new DisplayMetrics();
	    mWindowManager.getDefaultDisplay().getMetrics(metrics);
		// For example, 1080 by 1920 px at density 3 reports width 360 and height 640.
		return  "{ width: "+ (int)(metrics.widthPixels/metrics.density)+", height: "+ (int)(metrics.heightPixels/metrics.density)+ "}";
	}

	@JavascriptInterface
	public String getSize(){
		return  mOrmmaView.getSize();
	}
	
	@JavascriptInterface
	public String getMaxSize(){
		return   bMaxSizeSet ? "{ width: "+ mMaxWidth+", height: "+ mMaxHeight+ "}" : getScreenSize();
	}

	@JavascriptInterface
	public void setMaxSize(int w, int h){
		// Values are stored as given; 0 or negative ones are still reported by getMaxSize but do
		// not limit resize.
		bMaxSizeSet = true;
		mMaxWidth = w;
		mMaxHeight = h;
	}

	public void onOrientationChanged(int orientation) {
		String script = "window.ormmaview.fireChangeEvent({ orientation: "+ orientation+"});";
		LOG.logDebug(TAG, script);
		mOrmmaView.injectJavaScript(script);
	}

	@JavascriptInterface
	public void logHTML(String html)
	{
		LOG.logDebug(TAG, html);
	}

	@Override
	public void stopAllListeners() {
		stopConfigurationListener();
		// Clearing the field makes the next startConfigurationListener create a fresh receiver.
		mBroadCastReceiver = null;
	}

	public void stopConfigurationListener() {
		// The field is kept here, so a later start registers the same receiver instance again.
		// Unregister failures, such as for a receiver that is not registered, are logged and
		// swallowed.
		if(mBroadCastReceiver != null) {
			try {
				mContext.unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
				LOG.logThrowable(TAG, e);
			}
		}
	}

	public void startConfigurationListener() {
		try {
			// Any registration exception is logged rather than thrown to the caller.
			if (mBroadCastReceiver == null) {
				mBroadCastReceiver = new OrmmaConfigurationBroadcastReceiver(this);
			}
			mContext.registerReceiver(mBroadCastReceiver,
					new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
		} catch (Exception e) {
			LOG.logThrowable(TAG, e);
		}
	}
}
