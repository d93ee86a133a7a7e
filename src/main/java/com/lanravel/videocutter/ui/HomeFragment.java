/*
 * Home screen with a toolbar whose rate item opens the app store page for this app's own package,
 * and four tiles. Three tiles swap in the cutter, merger or studio screen, and the fourth shows
 * the promo dialog. Each tile also calls MainActivity.showInterstitial, so this fragment must be
 * hosted by MainActivity or the cast throws. Screens replace the main_layout container and are
 * added to the back stack, so back returns here.
 */
package com.lanravel.videocutter.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanravel.promo.PromoDialog;
import com.lanravel.videocutter.MainActivity;
import com.lanravel.videocutter.cutter.VideoListFragment;
import com.lanravel.videocutter.merger.SelectFragment;
import com.lanravel.videocutter.util.AppUtils;
import com.life.merger.videocutter.R;

public class HomeFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs here, after the view exists, because both helpers look up children of the
        // inflated layout.
        setupToolbar(view);
        setupClickListeners(view);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.inflateMenu(R.menu.menu_home);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_rate) {
                    AppUtils.openAppStore(requireActivity(), requireActivity().getPackageName());
                    return true;
                }
                // Returning false leaves any other menu item to default handling.
                return false;
            }
        });
    }

    private void setupClickListeners(View view) {
        view.findViewById(R.id.video_cutter).setOnClickListener(this);
        view.findViewById(R.id.video_merger).setOnClickListener(this);
        view.findViewById(R.id.my_studio).setOnClickListener(this);
        view.findViewById(R.id.more_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_cutter:
                // Every tile shows its screen or dialog first and only then asks the activity for
                // an interstitial.
                showFragment(VideoListFragment.newInstance());
                ((MainActivity) requireActivity()).showInterstitial();
                break;
            case R.id.video_merger:
                showFragment(SelectFragment.newInstance());
                ((MainActivity) requireActivity()).showInterstitial();
                break;
            case R.id.my_studio:
                showFragment(StudioFragment.newInstance());
                ((MainActivity) requireActivity()).showInterstitial();
                break;
            case R.id.more_app:
                PromoDialog promoDialog = PromoDialog.newInstance();
                // The promo is a dialog shown over this screen, not a back-stack entry; the tag
                // lets the fragment manager find it later.
                promoDialog.show(requireActivity().getSupportFragmentManager(), "CrsDialogFragment");
                ((MainActivity) requireActivity()).showInterstitial();
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes this fragment from main_layout, and addToBackStack(null) lets back
        // reverse the transaction and restore home.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, fragment).addToBackStack(null).commit();
    }
}
