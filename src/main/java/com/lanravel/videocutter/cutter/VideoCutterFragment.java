/*
 * Plays a chosen video with a trimming timeline and cuts the range between the timeline handles
 * into a new mp4 using FFmpeg stream copy. onViewCreated reads the name and path from the
 * arguments and wires the video view, toolbar and timeline. Dragging a handle pauses and seeks the
 * player. Starting playback schedules this fragment's run() to stop at the right handle and rewind
 * to the left one. Save turns the handles into whole seconds, asks for a file name, shows a
 * progress dialog and runs FFmpeg from a worker thread. The FFmpeg callbacks post back through the
 * shared handler to report an error, or to register the new file and replace this screen with
 * StudioFragment.
 */
package com.lanravel.videocutter.cutter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanravel.videocutter.MainActivity;
import com.lanravel.videocutter.MyApplication;
import com.lanravel.videocutter.util.AppUtils;
import com.lanravel.videocutter.util.FileNameDialog;
import com.lanravel.videocutter.util.LogUtils;
import com.lanravel.videocutter.util.MediaUtils;
import com.lanravel.videocutter.util.ToastUtils;
import com.lanravel.videocutter.ui.BaseActionFragment;
import com.lanravel.videocutter.ui.StudioFragment;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.life.merger.videocutter.R;

public class VideoCutterFragment extends BaseActionFragment implements Runnable {

    /**
     * Created on the main thread in onViewCreated. It schedules the playback stop (this Runnable)
     * and carries FFmpeg callback results back to the main thread, so views and dialogs are only
     * touched there.
     */
    private Handler handler;

    private String fileName;
    private String filePath;

    private MyVideoView_Old videoView;
    private VideoControllerView controller;
    private VideoTimelineView timeline;
    private ProgressDialog progressDialog;

    /**
     * The only reference to the worker that launches FFmpeg; onDestroy clears it.
     */
    private Thread saveThread = null;
    /**
     * Assigned on the save thread just before FFmpeg runs, and read again in onSuccess to register
     * the written file.
     */
    private String outputPath;
    /**
     * Holds the generated default from showSaveDialog until cutAndSave replaces it with the name
     * the user confirmed.
     */
    private String outputName;

    // true between onResume() and onStop()
    private boolean resumed = false;

    /**
     * Fragments need a public no-argument constructor to be recreated; newInstance passes all
     * state through the arguments bundle instead.
     */
    public VideoCutterFragment() {

    }

    /**
     * fileName is the display name used as the toolbar title, and path is the file that is played
     * and cut.
     */
    public static VideoCutterFragment newInstance(String fileName, String path) {
        VideoCutterFragment fragment = new VideoCutterFragment();
        // These keys must match the ones onViewCreated reads back; arguments set here survive
        // fragment recreation.
        Bundle bundle = new Bundle();
        bundle.putString("file_name", fileName);
        bundle.putString("file_path", path);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_cutter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) {
            getActivity().getSupportFragmentManager()
                    .popBackStack();
        }

        this.fileName = getArguments()
                .getString("file_name");
        this.filePath = getArguments()
                .getString("file_path");

        // Because onViewCreated runs on the main thread, this handler is bound to the main looper.
        this.handler = new Handler();

        // setupVideoView runs first, so videoView and controller are assigned before any timeline
        // or toolbar callback can use them.
        setupVideoView(view);
        setupToolbar(view);
        setupTimeline(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        controller.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onSuccess reads this flag to choose between a normal commit and commitAllowingStateLoss.
        this.resumed = true;
    }

    @Override
    public void onStop() {
        this.resumed = false;
        super.onStop();
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(this.fileName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // add menu items
        toolbar.inflateMenu(R.menu.edit_options);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != R.id.action_save) return false;
                videoView.pause();
                controller.hide();

                // The handle progress is a fraction of the video length in milliseconds, rounded
                // to whole seconds. For example, 0.25 of 60000 ms gives 15 and 0.5 gives 30, so
                // the duration is 15 s.
                final int start = Math.round(timeline.getLeftProgress() * timeline.getVideoLength() / 1000.0F);
                final int end = Math.round(timeline.getRightProgress() * timeline.getVideoLength() / 1000.0F);
                LogUtils.debug(start + " - " + end);

                // Handles that round to the same second give zero: 0.25 and 0.255 of 60000 ms both
                // give 15, so a toast is shown instead of the save dialog.
                final int duration = end- start;
                if (duration > 0) {
                    showSaveDialog(start, duration);
                } else {
                    ToastUtils.show(getContext(), getString(R.string.msg_video_duration_is_zero), Toast.LENGTH_LONG);
                }

                return true;
            }
        });
    }

    private void showSaveDialog(final int start, final int duration) {
        // Generates a prefixed default name that pre-fills the dialog; the user may edit it.
        outputName = AppUtils.generateFileName("Cutter_");
        FileNameDialog.show(getContext(), getString(R.string.title_save_video), outputName, new FileNameDialog.FileNameCallback() {
            @Override
            public void onNameEntered(String fileNameEntered) {
                // An empty name only shows a toast. The flow ends here, and nothing is cut or
                // written.
                if (TextUtils.isEmpty(fileNameEntered)) {
                    ToastUtils.show(getActivity(), getString(R.string.msg_title_empty), Toast.LENGTH_SHORT);
                } else {
                    cutAndSave(fileNameEntered, start, duration);
                }
            }
        });
    }

    private void cutAndSave(String fileNameEntered, final int start, final int duration) {
        outputName = fileNameEntered;

        // When the application flag is false, no dialog or thread is created; the error dialog's
        // OK button pops this screen.
        if (!MyApplication.isMergeReady) {
            showErrorDialog(getString(R.string.msg_cannot_merge_video));
            return;
        }

        // The media store is told through the application context, which outlives this screen.
        final Context appContext = getContext().getApplicationContext();
        // The dialog is non-cancelable and its horizontal bar runs from 0 to 100; onProgress moves
        // it and every outcome dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.progress_dialog_saving));
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.show();

        saveThread = new Thread() {
            @Override
            public void run() {
                outputPath = AppUtils.getOutputPath(outputName, ".mp4");

                // copy the selected range without re-encoding
                String[] command = {
                        "-ss", String.valueOf(start),
                        "-i", filePath,
                        "-t", String.valueOf(duration),
                        "-c", "copy",
                        outputPath
                };

                // start and duration are passed as whole seconds, for example "-ss 15 -t 15" for
                // the 15–30 s range. Placing -ss before -i makes FFmpeg seek the input before
                // reading.
                FFmpeg ffmpeg = FFmpeg.getInstance(getContext());
                try {
                    // If another FFmpeg command is still running, this call throws
                    // FFmpegCommandAlreadyRunningException, which is handled below.
                    ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onProgress(String message) {
                            // Progress is derived from the log line against the cut length in
                            // seconds. A result of 0 is ignored so unparsable lines do not reset
                            // the bar, and the bar is left alone once it reaches 100 or is gone
                            // with this screen.
                            int processPercent = AppUtils.calculateProgress(message, duration);
                            if (processPercent != 0 && progressDialog != null && progressDialog.getProgress() != 100) {
                                progressDialog.setProgress(processPercent);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            LogUtils.error("ffmpeg onFailure " + message);

                            if (progressDialog != null) progressDialog.dismiss();

                            // The error dialog is built on the main thread through the handler,
                            // and it is skipped when the fragment is no longer attached.
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) showErrorDialog(getString (R.string.write_error));
                                }
                            };
                            handler.post(run);
                        }

                        @Override
                        public void onSuccess(String message) {
                            LogUtils.debug("ffmpeg onSuccess " + message);
                            if (progressDialog != null) progressDialog.dismiss();

                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    // insert to MediaDatabase, even when this screen is gone
                                    MediaUtils.addVideo(appContext, outputPath, outputName, duration * 1000);
                                    // Registering the file above does not need this screen.
                                    // Everything after this line needs the activity, so it stops
                                    // here when the fragment is detached.
                                    if (!isAdded()) return;

                                    // save success
                                    ToastUtils.show(getContext(), getString(R.string.msg_save_video_success), Toast.LENGTH_SHORT);

                                    // create Fragment
                                    StudioFragment studioFragment = StudioFragment.newInstance();
                                    FragmentTransaction trans = getActivity().getSupportFragmentManager()
                                            .beginTransaction();
                                    // Replacing main_layout swaps the cutter for the studio list
                                    // that shows saved output.
                                    trans.replace(R.id.main_layout, studioFragment);
                                    // commit throws once the activity state has been saved, which
                                    // can happen after onStop. A resumed screen shows the
                                    // interstitial, pops the cutter and commits normally; a
                                    // stopped one uses commitAllowingStateLoss.
                                    if (resumed) {
                                        ((MainActivity) requireActivity()).showInterstitial();
                                        getActivity().getSupportFragmentManager()
                                                .popBackStack();
                                        trans.commit();
                                    } else {
                                        trans.commitAllowingStateLoss();
                                    }
                                }
                            };
                            handler.post(run);
                        }

                        @Override
                        public void onStart() {
                            LogUtils.debug("ffmpeg onStart");
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.debug("ffmpeg onFinish");
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    e.printStackTrace();
                    // Same cleanup as onFailure: the dialog is closed here and the error is shown
                    // through the handler.
                    progressDialog.dismiss();

                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(getString(R.string.msg_cannot_cut_video));
                        }
                    };
                    handler.post(run);
                }
            }
        };
        saveThread.start();
    }

    private void setupTimeline(View view) {
        timeline = view.findViewById(R.id.video_timeline);
        // The timeline is initialized before it is given the video path.
        timeline.initialize();
        timeline.setVideoPath(filePath);
        // progress is in milliseconds and goes straight to seekTo, so the frame under the dragged
        // handle is shown while playback stays paused.
        timeline.setOnProgressChangeListener(new VideoTimelineView.ProgressChangeListener() {
            @Override
            public void onProgressChanged(boolean leftDragged, long progress) {
                // pause video when user is changing progress
                if (videoView.isPlaying()) {
                    videoView.pause();
                    controller.hide();
                }
                // seek video to progress
                videoView.seekTo((int) progress);
            }
        });
    }

    private void setupVideoView(View view) {
        videoView = view.findViewById(R.id.video_view);
        // The dependent view is the same foreground_video view that becomes the controller below.
        videoView.setDependentView(view.findViewById(R.id.foreground_video));
        videoView.setVideoPath(this.filePath);
        videoView.setMediaListener(new MyVideoView_Old.MediaListener() {
            @Override
            public void onStart() {
                // Delay is the right handle's position minus the current position: 0.5 × 60000 −
                // 12000 = 18000 ms of play before run() fires.
                LogUtils.debug("onStart video");
                // run() stops playback at the right handle
                handler.postDelayed(VideoCutterFragment.this, (long) (timeline.getRightProgress()
                        * timeline.getVideoLength()) - videoView.getCurrentPosition());
            }
            @Override
            public void onPause() {
                LogUtils.debug("onPause video");
                // Removing the pending run() keeps a paused player from being rewound to the left
                // handle later.
                handler.removeCallbacks(VideoCutterFragment.this);
            }
            @Override
            public void onSeek(long progressMs) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtils.debug("onPrepared ready");
                // The player is started and paused right away, so it is left paused after
                // preparing. The handle listener is switched off for these two calls and back on
                // afterwards.
                videoView.setHandleListener(false);
                videoView.start();
                videoView.pause();
                videoView.setHandleListener(true);
            }
        });
        // The controller overlay is the view registered above as the video view's dependent view,
        // and it is linked back to the player here.
        controller = view.findViewById(R.id.foreground_video);
        controller.setViewVideoView(videoView);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it always pops this screen
     * off the back stack.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSupportFragmentManager()
                                .popBackStack();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onDestroy() {
        // Dropping the reference does not stop a running save thread, but the dialog it updates is
        // dismissed here, and its callbacks skip the dialog from then on.
        saveThread = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        videoView.pause();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Left handle 0.25 of 60000 ms seeks to 15000 ms, so the next play starts at the
                // left handle.
                videoView.seekTo((int) (timeline.getLeftProgress() * timeline.getVideoLength()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving the cutter pops it off the back stack and discards the handle positions.
        getActivity().getSupportFragmentManager()
                .popBackStack();
    }

}
