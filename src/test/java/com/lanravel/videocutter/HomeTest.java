/*
 * Checks MainActivity's home screen. With storage granted it verifies the labels and the banner;
 * with storage denied it follows the Dexter and settings flow. It also covers the rate and
 * more-apps actions, the back-press rating flow, and whether the my-studio button shows or reloads
 * the interstitial ad. Each test launches a fresh activity through Device.launch and reads the
 * outcome from Robolectric shadows: started intents, the latest alert dialog, and whether the
 * activity is finishing.
 */
package com.lanravel.videocutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.DexterActivity;
import com.life.merger.videocutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.lanravel.videocutter.Device.click;
import static com.lanravel.videocutter.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsHomeAndBannerWithoutAskingWhenGranted() {
        MainActivity activity = Device.launch(true);
        assertEquals("Video Cutter", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Video cutter", ((Button) activity.findViewById(R.id.video_cutter)).getText());
        assertEquals("Video merger", ((Button) activity.findViewById(R.id.video_merger)).getText());
        assertEquals("My studio", ((Button) activity.findViewById(R.id.my_studio)).getText());
        assertEquals("More apps", ((Button) activity.findViewById(R.id.more_app)).getText());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        // No activity was started, so no permission request went out when both permissions were
        // already granted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deniedStorageOffersSettingsAndAsksAgainOnReturn() {
        MainActivity activity = Device.launch(false);
        denyThroughDexter();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.title_need_permissions), shadowOf(dialog).getTitle());
        click(dialog.getButton(BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The activity expects the settings screen to report back under request code 3.
        assertEquals(3, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The package URI names this app's id, which is not the package of the R class.
        assertEquals("package:com.lanravel.merger.videocutter", settings.intent.getDataString());

        // Returning cancelled from settings makes the app ask again, so a second denial is
        // answered and the negative button closes the app.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        denyThroughDexter();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    /**
     * Dexter asks for permissions by starting DexterActivity. This helper builds that activity
     * from the recorded intent and answers its request with a denial, giving the app's listener
     * its denied result.
     */
    private static void denyThroughDexter() {
        idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Pops whatever DexterActivity started for a result, so later checks read only what
        // follows.
        shadowOf(dexter).getNextStartedActivityForResult();
        idle();
    }

    @Test
    public void rateOpensThisPackagesStorePage() {
        MainActivity activity = Device.launch(true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rate, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.lanravel.merger.videocutter", intent.getDataString());
    }

    @Test
    public void moreAppsShowsPromoAndBackRatesThenFinishesOrPromotes() {
        MainActivity activity = Device.launch(true);
        click(activity.findViewById(R.id.more_app));
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More apps", shadowOf(promo).getTitle());
        click(promo.getButton(BUTTON_POSITIVE));
        assertFalse(promo.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate", shadowOf(rate).getTitle());
        assertFalse(activity.isFinishing());
        // Before the rate dialog is answered, no promotion fragment exists.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment"));
        click(rate.getButton(BUTTON_POSITIVE));
        // Answering the rate dialog either finishes at once or first shows the promotion fragment,
        // whose positive button then finishes; the test accepts both paths.
        if (activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment") != null) {
            assertFalse(activity.isFinishing());
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialIsShownWhenLoadedElseLoaded() throws Exception {
        MainActivity activity = Device.launch(true);
        // Reflection reaches the activity's own ad instance, so the test can watch its state and
        // replace its listener.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(activity);
        click(activity.findViewById(R.id.my_studio));
        // Trace: the first click finds the ad loaded. The replaced listener then drops the app's
        // reload, so the second click shows the ad and closes it once, leaving it unloaded. The
        // third click finds nothing loaded and loads instead of showing, so the close count stays
        // 1.
        assertTrue("the app loads the next ad when one closes", ad.isLoaded());

        final int[] closed = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        // Back returns from the studio screen to home, so the my-studio button can be clicked
        // again.
        activity.onBackPressed();
        click(activity.findViewById(R.id.my_studio));
        assertEquals(1, closed[0]);
        assertFalse(ad.isLoaded());
        activity.onBackPressed();
        click(activity.findViewById(R.id.my_studio));
        assertEquals(1, closed[0]);
        assertTrue(ad.isLoaded());
    }
}
