/*
 * Opens the user privacy agreement through TreatyManager and finds the web view named ha_webview
 * in the shown dialog. The tests then drive that view's mixed-content setting, its download
 * listener and its WebChromeClient file chooser. choose() builds minimal FileChooserParams with a
 * single accept type and drains the main looper. The file chooser callback writes into the
 * answered and answer fields, which the tests then read.
 */
package com.elnolia.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnolia.common.utils.SpUtils;
import com.elnolia.treaty.manager.TreatyManager;
import com.elnolia.treaty.models.TreatyType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The shared web view settings and file chooser, as the agreement dialog uses them. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {
    private Activity activity;
    private WebView web;
    /**
     * Set to true once the page's ValueCallback is invoked. answer holds the Uri array it
     * received, where null means nothing was chosen.
     */
    private boolean answered;
    private Uri[] answer;

    @Before
    public void showAgreement() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreatyManager.setTreatyUrl("https://www.gamesdk.example/privacy.html");
        TreatyManager.getInstance().showTreaty(activity, TreatyType.USER_PRIVACY);
        // showTreaty only starts the dialog; idling lets posted UI work finish before its views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The id is resolved by name at run time from the app's resources, so the lookup breaks if
        // the layout's id is renamed.
        web = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("ha_webview", "id", activity.getPackageName()));
    }

    @Test
    public void securePageLoadsNoPlainHttpContent() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void downloadOpensInTheInstalledBrowser() {
        String url = "https://cdn.example/files/guide.pdf";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registers a browser for the VIEW intent on this URL and turns on checkActivities.
        // startActivity therefore only succeeds if the listener's intent resolves to an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        DownloadListener listener = shadowOf(web).getDownloadListener();
        // Called with an empty user agent and content disposition, a PDF MIME type and a length of
        // 100.
        listener.onDownloadStart(url, "", "", "application/pdf", 100);
        // The started VIEW intent must carry the download URL unchanged as its data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a browser was opened", started);
        assertEquals(url, started.getDataString());
    }

    @Test
    public void inputWithoutTypeOpensTheFileChooser() {
        // An empty accept type still leads to a chooser being started for result.
        choose("");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("a chooser was opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    }

    @Test
    public void chooserResultWithoutFileAnswersThePage() {
        choose("*/*");
        // The request code of the started chooser is passed back to
        // TreatyManager.onActivityResult. An empty result Intent carries no data, so the page's
        // callback is answered with null.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        TreatyManager.getInstance().onActivityResult(request, Activity.RESULT_OK, new Intent());
        assertTrue(answered);
        assertNull(answer);
    }

    @Test
    public void deniedCameraAnswersThePage() {
        // The stored rw_requestTime marks an earlier permanent denial. Choosing an image type then
        // answers the page at once with null, with no activity started.
        SpUtils.put(activity, "Elnolia_ExtensionCommon", "rw_requestTime", "1"); // denied for good before
        choose("image/*");
        assertTrue(answered);
        assertNull(answer);
    }

    private void choose(String type) {
        // Only getMode and getAcceptTypes carry values. createIntent returns null, so the client
        // has to build its own chooser intent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> {
            answered = true;
            answer = uris;
        }, params);
        // Drains posted work so any answer or started activity is visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
