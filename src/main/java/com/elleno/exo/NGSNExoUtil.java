/*
 * Static helpers for playback: one builds an HTTP user-agent string from the app's version name
 * and the Android release, the other picks the HLS/MediaPlayer path over the ExoPlayer path from a
 * resource flag and the cast connection. The cookie manager is set up once when the class loads.
 */
package com.elleno.exo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.elleno.R;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class NGSNExoUtil {

  private static final CookieManager defaultCookieManager;

  static {
    defaultCookieManager = new CookieManager();
    // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent them.
    defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }
  
  public static String getUserAgent(Context context) {
	    String applicationName;
	    try {
	      String packageName = context.getPackageName();
	      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
	      applicationName = info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	      // If the package lookup fails, "?" is used as the version, so a user agent is still
	      // returned.
	      applicationName = "?";
	    }
	    return "NGSN/" + applicationName + " (Linux;Android " + Build.VERSION.RELEASE
	        + ") " + "ExoPlayerLib/1.4.2";
	  }
  
  public static boolean isHlsConfiguration(Context ctx) {
		// A null context counts as HLS without reading resources. Otherwise HLS is chosen when the
		// videoformat integer equals 1 or a cast session is connected.
		return ctx == null || ctx.getResources().getInteger( R.integer.videoformat ) == 1 ||
		        VideoCastManager.getInstance().isConnected();
  }
  
  public static String getPlayerVersion(Context ctx) {
	  return isHlsConfiguration(ctx) ? "MediaPlayer" : "1.4.2";
  }
}
