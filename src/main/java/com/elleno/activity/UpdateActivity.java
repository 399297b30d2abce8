/*
 * Offers an app update described by VersionInfo JSON passed in the intent. onPostCreate either
 * starts the download at once or shows a localized description, and the button leads to the same
 * onDownloadClicked. When installs from unknown sources are allowed and the location type is
 * "download", the package is queued with DownloadManager and its id kept; otherwise a store page
 * opens. A receiver, registered only between onResume and onPause, waits for completion of that
 * id, checks status, then package name and signatures against the installed app, and only then
 * hands the file to the installer.
 */
package com.elleno.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.elleno.App;
import com.elleno.R;
import com.elleno.model.VersionInfo;
import com.elleno.util.LocaleUtils;
import com.elleno.util.Log;

import java.io.File;
import java.util.Arrays;

import nl.fenralix.tagmanager.TagHelper;

public class UpdateActivity extends BaseActivity {

    private static final String TAG = "UpdateActivity";

    public static final String EXTRA_VERSION_INFO = "extra_version_info";
    public static final String EXTRA_AUTO_DOWNLOAD = "extra_auto_download";

    @InjectView(R.id.tvUpdateText)
    TextView tvUpdateText;

    @InjectView(R.id.bDownload)
    Button bDownload;

    @InjectView(R.id.pbLoading)
    ProgressBar pbLoading;

    @InjectView(R.id.tvBottomText)
    TextView tvBottomText;

    /**
     * Set from enqueue; the receiver drops completion broadcasts for any other id.
     */
    private long mDownloadId;
    private VersionInfo mVersionInfo;

    private String mDownloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    private IntentFilter mDownloadCompleteIntentFilter = new IntentFilter(mDownloadCompleteIntentName);
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the id of whichever download finished, so it is matched
            // against the one this activity queued.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if (downloadId != mDownloadId) {
                Log.v(TAG, "Ingnoring unrelated download " + downloadId);
                return;
            }

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            // it shouldn't be empty, but just in case
            if (!cursor.moveToFirst()) {
                Log.e(TAG, "Empty row");
                return;
            }

            // Any status other than successful ends here, so a failed download leaves the UI in
            // its downloading state.
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(statusIndex)) {
                Log.w(TAG, "Download Failed");
                return;
            }

            int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String downloadedPackageUriString = cursor.getString(uriIndex);

            String uri = downloadedPackageUriString;
            Log.e(TAG, "uri: " + uri);
            String p = Uri.parse(uri).getPath();
            Log.e(TAG, "p: " + p);

            // Only an archive that passes the signature check reaches the installer; otherwise the
            // file is left in Downloads.
            if (p == null || !isSignedLikeThisApp(p)) {
                Log.w(TAG, "Downloaded package does not match the installed application");
                return;
            }

            // hand the downloaded package to the installer
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type lets the system resolve an installer for the file URI.
            intent2.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
            startActivity(intent2);
        }
    };

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name and has signatures equal to the installed app's; a failed lookup of the
     * installed package gives false.
     */
    private boolean isSignedLikeThisApp(String archivePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares length and each element in order, so a different count or
            // order of signatures fails.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void start(Activity activity, VersionInfo versionInfo, boolean autoDownload) {
        Intent intent = new Intent(activity, UpdateActivity.class);
        intent.putExtra(EXTRA_VERSION_INFO, App.gson.toJson(versionInfo));
        intent.putExtra(EXTRA_AUTO_DOWNLOAD, autoDownload);
        activity.startActivity(intent);
    }

    /**
     * Parses once and caches; a missing extra gives null from getString and from Gson, so the
     * field stays null and parsing is retried on each call.
     */
    public VersionInfo getVersionInfo() {
        if (mVersionInfo == null) {
            mVersionInfo = App.gson.fromJson(getIntent().getExtras().getString(EXTRA_VERSION_INFO), VersionInfo.class);
        }
        return mVersionInfo;
    }

    /**
     * A missing flag counts as false.
     */
    public boolean shouldAutoDownload() {
        return getIntent().getExtras().containsKey(EXTRA_AUTO_DOWNLOAD) ?
                getIntent().getExtras().getBoolean(EXTRA_AUTO_DOWNLOAD) : false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_update);
        // Called for its side effect of filling mVersionInfo, which onPostCreate and
        // onDownloadClicked read directly.
        getVersionInfo();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Auto-download clears the bottom text and skips the description; otherwise the
        // tag-manager text is used, replaced by the locale's update description when VersionInfo
        // is present.
        if (shouldAutoDownload()) {
            tvBottomText.setText("");
            onDownloadClicked();
        } else {
            String text = TagHelper.getString(getString(R.string.tag_update_description));
            if (mVersionInfo != null) {
                text = LocaleUtils.getUpdateDescriptionForLocale(mVersionInfo.getUpdate_description(), text);
            }
            tvUpdateText.setText(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so a download that completes while the activity is paused is not
        // handled here.
        registerReceiver(mDownloadCompleteReceiver, mDownloadCompleteIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mDownloadCompleteReceiver);
    }

    @OnClick(R.id.bDownload)
    public void onDownloadClicked() {
        try {
            boolean isNonPlayAppAllowed = false;

            // A value of 1 means installs from unknown sources are allowed; a missing setting
            // throws SettingNotFoundException, which below only prints a stack trace.
            isNonPlayAppAllowed = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;

            // The direct download needs both the setting and a location type of exactly
            // "download"; with type "download" but the setting at 0, control falls to the else
            // branch and, as the type is not "store", to Google Play.
            if (isNonPlayAppAllowed && mVersionInfo.getLocation_type() != null && !mVersionInfo.getLocation_type().isEmpty() && mVersionInfo.getLocation_type().equals("download")) {
                tvUpdateText.setText(R.string.update_downloading);
                // The button stays disabled with the spinner showing; nothing in this class
                // restores them after the download ends.
                bDownload.setEnabled(false);
                bDownload.setText("");
                pbLoading.setVisibility(View.VISIBLE);

                String url = getVersionInfo().getDownload_location();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(getString(R.string.update_title));
                request.setDescription(getString(R.string.update_description));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(true);

                // A fixed file name in the public Downloads directory; the receiver later reads
                // this file's local URI.
                request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ngsn-latest.apk")));

                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                mDownloadId = downloadManager.enqueue(request);

            } else {
                // A "store" type opens the given store location; any other type opens Google Play,
                // trying the market scheme first and the web page when no app handles it.
                if (mVersionInfo.getLocation_type() != null && !mVersionInfo.getLocation_type().isEmpty() && mVersionInfo.getLocation_type().equals("store")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVersionInfo.getStore_location())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVersionInfo.getStore_location())));
                    }
                } else {
                    // Try Google play
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elleno")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elleno")));
                    }
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, "Update currently not available", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
