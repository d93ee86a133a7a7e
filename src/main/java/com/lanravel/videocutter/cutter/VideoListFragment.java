/*
 * Lists the device's videos, loaded off the UI thread by MediaUtils, in a searchable RecyclerView.
 * It also offers a file picker for any video file. Tapping a list entry or picking a file pushes
 * VideoCutterFragment onto the back stack, and an interstitial is shown whenever the current
 * millisecond count is even. Search text goes to the adapter's filter, and the adapter's backing
 * list is filled once the load task finishes.
 */
package com.lanravel.videocutter.cutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanravel.videocutter.MainActivity;
import com.lanravel.videocutter.adapter.VideoAdapter;
import com.lanravel.videocutter.listener.OnItemClickListener;
import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.util.MediaUtils;
import com.lanravel.videocutter.ui.BaseActionFragment;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.life.merger.videocutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseActionFragment {

    protected Toolbar toolbar;
    protected RecyclerView recyclerView;

    protected VideoAdapter adapter;
    protected List<VideoItem> videoList;
    private View loadingView;
    private SearchView searchView;

    public VideoListFragment() {

    }

    public static Fragment newInstance() {
        return new VideoListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar(view);
        setupAdapter();
        setupRecyclerView(view);

        // The load task gets the application context rather than this fragment's, since it may
        // finish after this screen is gone.
        new VideoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext().getApplicationContext());
    }

    private void setupRecyclerView(View parent) {
        // The loading view is hidden and the list shown only when the load task completes.
        loadingView = parent.findViewById(R.id.progress_loading);
        recyclerView = parent.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar(View parent) {
        toolbar = parent.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.video_cutter);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The menu is inflated straight into the toolbar, so its items need no options-menu
        // callbacks from the activity.
        toolbar.inflateMenu(R.menu.menu_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_choose_file) {
                    openFilePicker();
                    return true;
                }
                return false;
            }
        });

        // add searching feature
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        // Submitting and typing both filter, so results update on every keystroke.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterVideos(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterVideos(newText);

                return true;
            }
        });
    }

    private void openFilePicker() {
        final DialogProperties properties = new DialogProperties();
        // A single file is picked; the listener below uses only the first path.
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        properties.root = Environment.getExternalStorageDirectory();
        properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
        properties.offset = new File(DialogConfigs.DEFAULT_DIR);
        properties.extensions = new String[] {".mp4","m4v", "mkv", "mov", ".avi", ".wmv", ".flv", ".3gp", ".webm", ".ts"};

        final FilePickerDialog dialog = new FilePickerDialog(getActivity(), properties);

        dialog.setTitle(getString(R.string.title_select_video));

        // open the cutter for the first selected file
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // The file's last path segment becomes the cutter's toolbar title, and the full
                // path is the video to cut.
                File f = new File(files[0]);
                VideoCutterFragment editFragment = VideoCutterFragment.newInstance(f.getName(), files[0]);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_layout, editFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        dialog.show();

        // Shown when the current millisecond count is even, which varies from call to call; it
        // opens over the picker dialog just shown.
        if (System.currentTimeMillis() % 2 == 0)
            ((MainActivity) requireActivity()).showInterstitial();
    }

    @Override
    public void onBackPressed() {
        getActivity().getSupportFragmentManager()
                .popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the search field's focus each time the list becomes visible again, including
        // after returning from the cutter.
        searchView.clearFocus();
    }

    protected void filterVideos(String keyword) {
        // The list is scrolled back to the top before the filter changes its contents.
        recyclerView.scrollToPosition(0);
        adapter.filter(keyword);
    }

    private void setupAdapter() {
        // This same list object is given to the adapter and stays empty until VideoLoadTask adds
        // the loaded videos.
        videoList = new ArrayList<>();
        adapter = new VideoAdapter(getContext(), videoList);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position looks up videoList to get the name and path passed to the
                // cutter.
                Fragment editFragment = VideoCutterFragment
                        .newInstance(videoList.get(position).getName(), videoList.get(position).getPath());

                // Same even-millisecond rule as the file picker.
                if (System.currentTimeMillis() % 2 == 0)
                    ((MainActivity) requireActivity()).showInterstitial();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_layout, editFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class VideoLoadTask extends AsyncTask<Context, Void, List<VideoItem>> {
        @Override
        protected List<VideoItem> doInBackground(Context... params) {

            // Runs off the UI thread with the application context, which outlives this screen; the
            // adapter's lists are filled and notified only in onPostExecute, on the UI thread.
            return MediaUtils.getVideos(params[0]);
        }

        @Override
        protected void onPostExecute(List<VideoItem> videos) {
            super.onPostExecute(videos);
            // The loaded videos go both into videoList, used for clicks, and into the adapter's
            // full set, used for filtering.
            videoList.addAll(videos);
            adapter.setAllItems(videos);
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // One notification after both lists are filled redraws the list with every loaded
            // video.
            adapter.notifyDataSetChanged();
        }
    }

}
