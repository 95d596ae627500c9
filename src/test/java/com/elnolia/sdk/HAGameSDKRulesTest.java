/*
 * Checks rules the SDK entry points depend on rather than whole user flows: the plugins the
 * factory builds, that logging stays off, how a bare sign-in answer is taken, the treaty path that
 * asks for the device id, and the emergency login switched on by application meta-data. setUp
 * starts StandInServer, clears its records and resets the SDK singletons, so received(...) counts
 * start at zero and no state leaks between tests.
 */
package com.elnolia.sdk;

import static com.elnolia.sdk.SdkTestSupport.agreeAndInit;
import static com.elnolia.sdk.SdkTestSupport.click;
import static com.elnolia.sdk.SdkTestSupport.signIn;
import static com.elnolia.sdk.SdkTestSupport.view;
import static com.elnolia.game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.elnolia.channel.ha.ElnoLiaPay;
import com.elnolia.channel.ha.ElnoLiaUser;
import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.sdk.manager.DialogManager;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.param.ShareParams;
import com.elnolia.sdk.plugin.plgShare;
import com.elnolia.sdk.plugin.UnionPay;
import com.elnolia.sdk.plugin.UnionPluginFactory;
import com.elnolia.sdk.plugin.UnionShare;
import com.elnolia.sdk.plugin.UnionUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.StandInServer;

/** Rules the SDK jobs rest on: plugin table, treaty positions, the login branches. */
@RunWith(RobolectricTestRunner.class)
public class HAGameSDKRulesTest {
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        SdkTestSupport.resetSingletons();
    }

    @Test
    public void pluginFactoryBuildsOnlyTheConfiguredPlugins() {
        UnionPluginFactory factory = UnionPluginFactory.getInstance();
        assertTrue(factory.initPlugin(UnionUser.PLUGIN_TYPE) instanceof ElnoLiaUser);
        assertTrue(factory.initPlugin(UnionPay.PLUGIN_TYPE) instanceof ElnoLiaPay);
        // Share has no configured plugin, so initPlugin returns null, and plgShare.init and share
        // must then finish without throwing.
        assertNull(factory.initPlugin(UnionShare.PLUGIN_TYPE));
        plgShare.getInstance().init();
        plgShare.getInstance().share(new ShareParams()); // no share plugin: nothing to share with
    }

    @Test
    public void withoutTheDebugFlagTheSdkLogsNothing() {
        agreeAndInit(recorder);
        assertEquals(List.of(), ShadowLog.getLogsForTag("HA_LOG"));
    }

    @Test
    public void signinAnswerWithoutExtensionSignsIn() {
        agreeAndInit(recorder);
        // A sign-in answer with only userID and token, and no extension, is enough to deliver one
        // token and mark the SDK as logged in.
        HASDKManager.getInstance().onSignInResult("{\"userID\":\"500001\",\"token\":\"t1\"}");
        assertEquals(1, recorder.tokens.size());
        assertTrue(HASDKManager.getInstance().checkLoginState());
    }

    @Test
    public void treatyPositionTwoAsksForTheDeviceIdThenInits() {
        Activity activity = SdkTestSupport.newActivity();
        HAGameSDK.getInstance().setSdkCallBack(recorder);
        HAGameSDK.getInstance().getPrivacy(activity);
        click("ha_union_bt_agree");
        // what initSDK shows below API 29 (mode 0)
        DialogManager.getInstance().showTreaty(activity, "{\"position\":2}", HASDKManager.getInstance().getmAgreeBean());
        click("ha_bt_agree");
        assertTrue(CacheConfig.isGrantedImeiAuthor(activity));
        waitFor("onInitSuccess", () -> recorder.inits == 1);
    }

    @Test
    public void emergencyLoginAutoSignsInOnceWithTheIssuedCredentials() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkrule01");
        HAGameSDK.getInstance().signOut();
        waitFor("onSignOutSuccess", () -> recorder.signOuts == 1);
        // The regular sign-in count is taken after the first login, so the later assertion can
        // show that the emergency path sent no further one.
        String signinPath = unionPath("signin");
        int channelSignins = StandInServer.received(signinPath);
        // The meta-data flag is switched on between sign-out and sign-in, so only the next signin
        // takes the emergency branch.
        emergency();

        HAGameSDK.getInstance().signin();
        waitFor("second onSignInSuccess", () -> recorder.tokens.size() == 2);
        SdkTestSupport.settle(6); // long enough for the account SDK's auto-login countdown, had a login started
        // Exactly one esignin request and an unchanged signin count show that the issued
        // credentials were used once and no regular login followed.
        assertEquals(1, StandInServer.received(unionPath("esignin")));
        assertEquals("no second login after the auto sign-in", channelSignins, StandInServer.received(signinPath));
        assertEquals(2, recorder.tokens.size());
    }

    @Test
    public void emergencyDialogIsPrefilledFromStoredCredentialsAndChecksInput() throws Exception {
        signIn(agreeAndInit(recorder), recorder, "sdkrule02");
        // next start of the game: same stored data, fresh SDK
        SdkTestSupport.resetSingletons();
        SdkTestSupport.Recorder next = new SdkTestSupport.Recorder();
        agreeAndInit(next);
        emergency();
        HAGameSDK.getInstance().signin();
        waitFor("union login dialog", () -> ShadowDialog.getLatestDialog() != null
                && view(ShadowDialog.getLatestDialog(), "ha_union_sdk_login_et_account") != null);
        EditText account = view(ShadowDialog.getLatestDialog(), "ha_union_sdk_login_et_account");
        EditText password = view(ShadowDialog.getLatestDialog(), "ha_union_sdk_login_et_password");
        shadowOf(Looper.getMainLooper()).idle();
        // The account field must equal the elnolia_acc entry in the Elnolia_ExtensionCommon
        // preferences; the prefilled password is kept and reused for the valid attempt.
        assertEquals(SpUtils.get(account.getContext(), "Elnolia_ExtensionCommon", "elnolia_acc", ""), account.getText().toString());
        String stored = password.getText().toString();

        password.setText(account.getText().toString());
        click("ha_union_sdk_login_enter"); // account equal to password is refused before any request
        // Zero esignin requests show that the equal-credentials check runs locally.
        assertEquals(0, StandInServer.received(unionPath("esignin")));
        password.setText(stored);
        click("ha_union_sdk_login_enter");
        waitFor("onSignInSuccess", () -> next.tokens.size() == 1);
    }

    /**
     * Edits the package info Robolectric serves for this app, creating the meta-data bundle if it
     * is missing, so the SDK reads ha_game_emergency as true from then on.
     */
    private static void emergency() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putBoolean("ha_game_emergency", true);
    }

    /**
     * Builds the path StandInServer records for a union operation: the operation, 1001, then the
     * configured channel and sub-channel ids, each followed by a slash. For example, ids 1 and 1
     * turn signin into /signin/1001/1/1/.
     */
    private static String unionPath(String op) {
        return "/" + op + "/1001/" + HASDKManager.getInstance().getConfigInfo().getSdkChannelID() + "/"
                + HASDKManager.getInstance().getConfigInfo().getSubChannelId() + "/";
    }
}
