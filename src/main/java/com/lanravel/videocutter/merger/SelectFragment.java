/*
 * Loads the media store's videos on a background thread into a list the adapter shares, and lets
 * taps toggle rows into a checked list kept in tapping order. The merge action asks for a name,
 * and mergeAndSave then writes an FFmpeg concat list from the checked videos. It runs FFmpeg with
 * a progress dialog fed by FFmpeg's output, and on success registers the new file and opens
 * StudioFragment. A failure at any step ends in an alert or a toast and leaves the screen as it
 * is.
 */
package com.lanravel.videocutter.merger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.lanravel.videocutter.MyApplication;
import com.lanravel.videocutter.adapter.VideoAdapter;
import com.lanravel.videocutter.adapter.VideoViewHolder;
import com.lanravel.videocutter.listener.OnItemClickListener;
import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.ui.BaseActionFragment;
import com.lanravel.videocutter.ui.StudioFragment;
import com.lanravel.videocutter.util.AppUtils;
import com.lanravel.videocutter.util.FileNameDialog;
import com.lanravel.videocutter.util.LogUtils;
import com.lanravel.videocutter.util.MediaUtils;
import com.lanravel.videocutter.util.ToastUtils;
import com.life.merger.videocutter.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos to check; merging joins the checked ones, in the order they were
 * checked, into a new file with FFmpeg.
 */
public class SelectFragment extends BaseActionFragment {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View loadingView;
    private VideoAdapter adapter;
    /**
     * Shared with the adapter, which reads it; VideoLoadTask fills it once the query returns.
     */
    private final List<VideoItem> videos = new ArrayList<>();
    /**
     * Checked videos in tapping order, which becomes the order of the merged file. Entries are the
     * same objects held in videos, and as VideoItem has no equals of its own, contains and remove
     * match them by identity.
     */
    private final List<VideoItem> checkedVideos = new ArrayList<>();
    private ProgressDialog progressDialog;

    public static Fragment newInstance() {
        return new SelectFragment();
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

        // Every row shows its checkbox here, ticked when the row's video is in checkedVideos, so
        // checks survive rebinding on scroll.
        adapter = new VideoAdapter(getContext(), videos) {
            @Override
            public void onBindViewHolder(VideoViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(checkedVideos.contains(videos.get(position)));
            }
        };
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoItem video = videos.get(position);
                // remove returns false when the video was not checked, so a tap toggles: the first
                // tap adds it, the second removes it.
                if (!checkedVideos.remove(video)) {
                    checkedVideos.add(video);
                }
                // A full rebind refreshes every checkbox.
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        loadingView = view.findViewById(R.id.progress_loading);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The query runs on the thread pool so the main thread stays free; the application context
        // is passed.
        new VideoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext().getApplicationContext());
    }

    private void setupToolbar(View parent) {
        toolbar = parent.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.video_merger);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_merge);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Other menu items are left to other handlers.
                if (item.getItemId() != R.id.action_merge) return false;
                // At least two videos are needed; with zero or one checked, only a toast shows.
                if (checkedVideos.size() < 2) {
                    ToastUtils.show(getContext(), R.string.msg_select_two_videos, Toast.LENGTH_SHORT);
                } else {
                    showSaveDialog();
                }
                return true;
            }
        });
    }

    private void updateTitle() {
        if (checkedVideos.isEmpty()) {
            toolbar.setTitle(R.string.video_merger);
        } else {
            // The title becomes the count, e.g. "3" with three videos checked.
            toolbar.setTitle(String.valueOf(checkedVideos.size()));
        }
    }

    private void showSaveDialog() {
        FileNameDialog.show(getContext(), getString(R.string.title_save_video), AppUtils.generateFileName("Merger_"),
                new FileNameDialog.FileNameCallback() {
                    @Override
                    public void onNameEntered(String name) {
                        // An empty name shows a toast and the dialog is not shown again; the user
                        // has to pick merge anew.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(getActivity(), getString(R.string.msg_title_empty), Toast.LENGTH_SHORT);
                        } else {
                            mergeAndSave(name);
                        }
                    }
                });
    }

    private void mergeAndSave(final String name) {
        // The flag is set only when the FFmpeg binary has loaded, so without it no command is
        // tried.
        if (!MyApplication.isMergeReady) {
            showErrorDialog(getString(R.string.msg_cannot_merge_video));
            return;
        }
        final String outputPath = AppUtils.getOutputPath(name, ".mp4");
        // One fixed file in the cache folder, written over on each merge.
        File list = new File(getContext().getCacheDir(), "merge_list.txt");
        long durationMs = 0;
        try {
            // the concat demuxer's list: one quoted path a line, a quote written as '\''
            FileWriter writer = new FileWriter(list);
            for (VideoItem video : checkedVideos) {
                // For example, /v/it's.mp4 becomes the line file '/v/it'\''s.mp4'.
                writer.write("file '" + video.getPath().replace("'", "'\\''") + "'\n");
                // Durations add up in milliseconds, e.g. 3000 and 4500 give 7500; the sum drives
                // the progress bar and the media store entry.
                durationMs += video.getDuration();
            }
            writer.close();
        } catch (IOException e) {
            showErrorDialog(getString(R.string.write_error));
            return;
        }
        // A final copy so the handler below can read it.
        final long totalMs = durationMs;

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.progress_dialog_saving));
        progressDialog.setCancelable(false);
        // Matches calculateProgress, which caps its result at 100.
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // -safe 0 lets the concat list name absolute paths; -c copy copies the streams instead of
        // re-encoding them.
        String[] command = {"-f", "concat", "-safe", "0", "-i", list.getPath(), "-c", "copy", outputPath};
        try {
            FFmpeg.getInstance(getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    // Seconds are truncated: 7500 ms gives 7, and a line with time=00:00:03.50
                    // then gives 50. Lines without a time give 0 and leave the bar where it was.
                    int percent = AppUtils.calculateProgress(message, (int) (totalMs / 1000));
                    if (percent != 0) {
                        progressDialog.setProgress(percent);
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtils.error("ffmpeg onFailure " + message);
                    progressDialog.dismiss();
                    showErrorDialog(getString(R.string.write_error));
                }

                @Override
                public void onSuccess(String message) {
                    progressDialog.dismiss();
                    ToastUtils.show(getContext(), getString(R.string.msg_save_video_success), Toast.LENGTH_SHORT);
                    // The new file is added to the media store under the entered name with the
                    // summed duration, so lists that query the store can show it.
                    MediaUtils.addVideo(getContext(), outputPath, name, totalMs);
                    // the merger leaves the back stack, and My studio opens over home
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_layout, StudioFragment.newInstance())
                            .addToBackStack(null)
                            .commit();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A command already running makes this merge fail before it starts.
            progressDialog.dismiss();
            showErrorDialog(getString(R.string.msg_cannot_merge_video));
        }
    }

    private void showErrorDialog(String message) {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Leaves this screen by popping the back stack.
        getActivity().getSupportFragmentManager()
                .popBackStack();
    }

    /**
     * The inner class refers to this fragment's fields, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private class VideoLoadTask extends AsyncTask<Context, Void, List<VideoItem>> {
        @Override
        protected List<VideoItem> doInBackground(Context... params) {
            // the application context outlives this screen
            return MediaUtils.getVideos(params[0]);
        }

        @Override
        protected void onPostExecute(List<VideoItem> result) {
            // Runs on the main thread; the results are appended to the shared list and the spinner
            // is swapped for the list.
            videos.addAll(result);
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
