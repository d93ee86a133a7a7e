/*
 * Hosts the app's screens in one container, shows banner and interstitial ads, and makes sure
 * storage read and write permissions are held. onCreate loads the home fragment and then runs the
 * permission check. A denial leads to a blocking dialog: its settings button opens the app's
 * system settings, and coming back from there (request code 3) runs the check again, until both
 * permissions are granted or the user cancels, which closes the activity. Back presses go to the
 * current fragment when it is a BaseActionFragment, and otherwise through a rate dialog that may
 * lead to a promo dialog before finishing.
 */
package com.lanravel.videocutter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanravel.common.AppConfig;
import com.lanravel.common.OnRateListener;
import com.lanravel.promo.PromoDialog;
import com.lanravel.videocutter.ui.BaseActionFragment;
import com.lanravel.videocutter.ui.HomeFragment;
import com.lanravel.videocutter.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.life.merger.videocutter.R;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Banner ad, paused and resumed with the activity and released in onDestroy.
     */
    private AdView adView;
    /**
     * Reloaded after each close, so a later showInterstitial call usually finds an ad ready.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PromoDialog.init(this);

        setupAds();

        // Replace leaves the home fragment as the only fragment in main_layout, which
        // onBackPressed later looks up by that id.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, new
                HomeFragment())
                .commit();
        requestStoragePermissions();
    }

    private void requestStoragePermissions() {
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Nothing is asked when both permissions are already granted, which also ends the loop
        // started from onActivityResult.
        if (hasPermissions(permissions)) {
            return;
        }
        Dexter.withActivity(this).withPermissions(permissions).withListener(new
                MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // One denied permission out of the two is enough to show the blocking dialog.
                if (!report.areAllPermissionsGranted()) {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken
                                                                   token) {
                // No rationale of its own is shown; the request goes straight on to the system
                // prompt.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_need_permissions);
        builder.setMessage(R.string.msg_need_permission);
        builder.setPositiveButton(R.string.goto_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                finish();
            }
        });
        // The dialog is not cancelable, so the user must pick settings or cancel, and cancel
        // closes the whole activity.
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 3 is what onActivityResult matches to check the permissions again on
        // return.
        startActivityForResult(intent, 3);
    }

    private boolean hasPermissions(String... permissions) {
        // Before API 23 (M) permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean result = true;
        // ANDs the result over all given permissions; once one is denied, && skips the remaining
        // checks. An empty list gives true.
        for (String permission : permissions) {
            result = result && (ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    private void setupAds() {
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only after an ad has loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next interstitial starts loading as soon as one is dismissed.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void showInterstitial() {
        // When no ad is ready, nothing is shown this time; a load starts so that a later call can
        // show one.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the app settings screen
        if (requestCode == 3) {
            requestStoragePermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity's own pause and destroyed before its own
        // destroy.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // The fragment handles back itself, and super.onBackPressed is not called on this path, so
        // the activity neither pops nor finishes here.
        if (fragment instanceof BaseActionFragment) {
            ((BaseActionFragment) fragment).onBackPressed();
        } else {
            // The rate dialog comes first; once rated, about half of the exits offer the promo
            // dialog instead of finishing directly.
            AppUtils.showRateDialog(this, new OnRateListener() {
                @Override
                public void onRate(int stars) {
                    // With the promo disabled, rating always finishes.
                    if (System.currentTimeMillis() % 2 == 0 && !AppConfig.isPromoDisabled(MainActivity.this)) {
                        final PromoDialog promoDialog = PromoDialog.newInstance().setOnCloseListener(new PromoDialog.OnCloseListener() {
                            @Override
                            public void onClose() {
                                finish();
                            }
                        });
                        // The promo cannot be dismissed by back or an outside touch, so finish
                        // runs only through onClose.
                        promoDialog.setCancelable(false);
                        promoDialog.show(getSupportFragmentManager(), "CrsDialogFragment");
                    } else {
                        finish();
                    }
                }
            });
        }
    }
}
