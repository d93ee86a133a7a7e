/*
 * Lists device videos loaded through MediaUtils and lets the user play, search, multi-select and
 * delete them, or act on a single one. A background task fills the videos list and the adapter.
 * The selection lives in the adapter, and updateToolbarState switches the toolbar between a search
 * mode and a selection mode titled with the count. A row's more button stores its index in
 * selectedPosition and opens ActionDialogFragment, whose result returns through onActivityResult
 * and is applied to videos at that index. Deletes and renames change both the file on disk and its
 * media store record.
 */
package com.lanravel.videocutter.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanravel.videocutter.adapter.StudioAdapter;
import com.lanravel.videocutter.listener.ItemMenuListener;
import com.lanravel.videocutter.listener.OnItemClickListener;
import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.util.AppUtils;
import com.lanravel.videocutter.util.FileNameDialog;
import com.lanravel.videocutter.util.FileProviderUtils;
import com.lanravel.videocutter.util.MediaUtils;
import com.lanravel.videocutter.util.ToastUtils;
import com.life.merger.videocutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudioFragment extends BaseActionFragment {

    private RecyclerView recyclerView;
    private StudioAdapter adapter;
    /**
     * Filled once by the load task; every single-item action reads it at selectedPosition.
     */
    private List<VideoItem> videos;
    private View loadingView;
    private Menu menu;
    /**
     * Set when a row's more button is tapped; it must be set before the dialog result arrives,
     * since the result carries no position.
     */
    private int selectedPosition;
    private SearchView searchView;
    private Toolbar toolbar;

    public static StudioFragment newInstance() {
        return new StudioFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        setupRecyclerView(view);
        // Runs before any load, while nothing is selected, so the toolbar starts in search mode.
        updateToolbarState();

        // Passes the application context to the background load. Rows appear only when
        // onPostExecute runs on the main thread.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext().getApplicationContext());
    }

    private void setupRecyclerView(View view) {
        // Starts empty; the load task adds to it later.
        videos = new ArrayList<>();
        adapter = new StudioAdapter(getContext(), videos);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the tapped video in an external player through a content URI with read
                // permission granted. Any exception, such as no app able to handle it, ends in a
                // toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProviderUtils.getUriForFile(requireContext(),
                            new File(videos.get(position).getPath())), "video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(getContext(), getString(R.string.msg_not_have_video_player), Toast.LENGTH_SHORT);
                }
            }
        });

        adapter.setMenuListener(new ItemMenuListener() {
            @Override
            public void onMoreClick(int position) {
                // Stored before the dialog opens because the dialog's result has no position in
                // it.
                selectedPosition = position;
                ActionDialogFragment fragment = ActionDialogFragment.newInstance();
                // Request code 2 must match the check in onActivityResult.
                fragment.setTargetFragment(StudioFragment.this, 2);
                fragment.show(getActivity().getSupportFragmentManager(), null);
            }

            @Override
            public void onItemSelected(int position) {
                // Keeps the toolbar title and menu in step with the adapter's selection count
                // after each toggle.
                updateToolbarState();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingView = view.findViewById(R.id.progress_loading);
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_studio);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_studio);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_select_all:
                        // Marks every loaded item, then gives the whole list to the adapter as its
                        // selection before refreshing rows and toolbar.
                        for (VideoItem video : videos) {
                            video.selected = true;
                        }
                        adapter.selectItems(videos);
                        adapter.notifyDataSetChanged();
                        updateToolbarState();
                        return true;
                    case R.id.action_delete:
                        confirmDelete();
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Kept so updateToolbarState can toggle the select group and the search item later.
        menu = toolbar.getMenu();
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Submit and every keystroke both filter, so the list updates as the user types.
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

    @Override
    public void onResume() {
        super.onResume();
        // Drops focus on resume so the search field isn't left focused when the screen comes back.
        searchView.clearFocus();
    }

    /**
     * With at least one item selected, shows the select group, hides search and titles the toolbar
     * with the count (3 selected gives the title "3"). Otherwise it restores search and the screen
     * title. The null check guards against calls made before the adapter exists.
     */
    private void updateToolbarState() {
        if (adapter != null && adapter.getSelectedCount() > 0) {
            menu.setGroupVisible(R.id.group_select, true);
            menu.findItem(R.id.action_search).setVisible(false);
            toolbar.setTitle(String.valueOf(adapter.getSelectedCount()));
        } else {
            menu.setGroupVisible(R.id.group_select, false);
            menu.findItem(R.id.action_search).setVisible(true);
            toolbar.setTitle(R.string.my_studio);
        }
    }

    private void filterVideos(String text) {
        // Jumps to the top so filtered results aren't shown from an old scroll offset.
        recyclerView.scrollToPosition(0);
        adapter.filter(text);
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.delete)
                .setMessage(R.string.confirm_delete_files)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedFiles();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Removes each selected item from the media store, from disk when the file exists, and from
     * the adapter. The rows are redrawn once, after the loop.
     */
    private void deleteSelectedFiles() {
        List<VideoItem> selectedItems = adapter.getSelectedItems();
        // With nothing selected it returns early: no delete and no toast.
        if (selectedItems.isEmpty()) {
            return;
        }

        for (VideoItem item : selectedItems) {
            MediaUtils.deleteVideo(getContext(), item.getId());
            File file = new File(item.getPath());
            if (file.exists()) {
                file.delete();
            }
            adapter.removeItem(item);
        }

        // Selection is cleared after the loop, so the toolbar falls back to search mode.
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        updateToolbarState();
        ToastUtils.show(getContext(), getString(R.string.msg_delete_success), Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode. Only with nothing selected does it pop this screen off
        // the back stack.
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            updateToolbarState();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 comes from the item action dialog
        if (requestCode == 2) {
            // These codes match the ones set in ActionDialogFragment; any other code falls through
            // with no action.
            switch (resultCode) {
                case 12:
                    renameCurrentFile();
                    break;
                case 11:
                    deleteCurrentFile();
                    break;
                case 13:
                    shareCurrentFile();
                    break;
                case 14:
                    showFileDetail();
                    break;
            }
        }
    }

    private void deleteCurrentFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.delete)
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row goes only when the media store reports at least one deleted row.
                        // The file is then removed if present, and notifyItemRemoved updates just
                        // that position.
                        VideoItem currentVideo = videos.get(selectedPosition);
                        long rowsDeleted = MediaUtils.deleteVideo(getContext(), currentVideo.getId());
                        if (rowsDeleted > 0L) {
                            File file = new File(currentVideo.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            adapter.removeItem(currentVideo);
                            adapter.notifyItemRemoved(selectedPosition);
                            ToastUtils.show(getContext(), getString(R.string.msg_delete_success), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getContext(), getString(R.string.msg_delete_failed), Toast.LENGTH_SHORT);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void renameCurrentFile() {
        FileNameDialog.show(getContext(), getString(R.string.rename),
                videos.get(selectedPosition).getTitle(), new FileNameDialog.FileNameCallback() {
                    @Override
                    public void onNameEntered(String inputName) {
                        // Trimmed first, so a name of only spaces counts as empty and is rejected.
                        inputName = inputName.trim();
                        if (TextUtils.isEmpty(inputName)) {
                            ToastUtils.show(getActivity(), R.string.msg_title_empty, Toast.LENGTH_SHORT);
                        } else {
                            renameFile(inputName);
                        }
                    }
                });
    }

    private void renameFile(String newName) {
        VideoItem video = videos.get(selectedPosition);
        String oldPath = video.getPath();
        // Keeps the directory and swaps the file name, always ending in .mp4. For example,
        // /sdcard/Movies/a.mp4 renamed to b gives /sdcard/Movies/b.mp4.
        String newPath = oldPath.substring(0, oldPath.lastIndexOf("/")) + "/" + newName + ".mp4";

        // Rejects a path already held by any loaded video before touching the disk.
        for (VideoItem item : videos) {
            if (newPath.equals(item.getPath())) {
                ToastUtils.show(getActivity(), R.string.msg_file_path_exist, Toast.LENGTH_SHORT);
                return;
            }
        }

        // Title, path and media store are changed only when the rename on disk succeeds.
        boolean success = new File(oldPath).renameTo(new File(newPath));
        if (success) {
            video.setTitle(newName);
            video.setPath(newPath);
            MediaUtils.updateVideo(getContext(), video.getTitle(), video.getPath(), video.getId());
            ToastUtils.show(getActivity(), R.string.rename_file_success, Toast.LENGTH_SHORT);
            videos.set(selectedPosition, video);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(getActivity(), R.string.rename_file_fail, Toast.LENGTH_SHORT);
        }
    }

    private void shareCurrentFile() {
        // Shares the file at selectedPosition as a content URI through a chooser, granting read
        // access to the chosen app.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProviderUtils.getUriForFile(getContext(), new File(videos.get(selectedPosition).getPath())));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    private void showFileDetail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.detail);
        VideoItem video = videos.get(selectedPosition);
        // The message shows title, size formatted by AppUtils.formatSize, and path, one per line.
        builder.setMessage(getString(R.string.detail_title) + " " + video.getTitle() + "\n"
                + getString(R.string.detail_size) + " " + AppUtils.formatSize(video.getSize()) + "\n"
                + getString(R.string.detail_path) + " " + video.getPath());
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.show();
    }

    /**
     * Non-static so onPostExecute can reach the fragment's fields; lint's warning about that
     * implicit reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Context, Void, List<VideoItem>> {

        @Override
        protected List<VideoItem> doInBackground(Context... contexts) {
            // Runs off the main thread with the application context, which outlives this screen;
            // the lists the adapter reads are filled only in onPostExecute, on the main thread.
            return MediaUtils.getVideos(contexts[0]);
        }

        @Override
        protected void onPostExecute(List<VideoItem> loadedVideos) {
            super.onPostExecute(loadedVideos);
            // Fills both the fragment's list and the adapter's item set, then swaps the loading
            // view for the list and redraws.
            videos.addAll(loadedVideos);
            adapter.setAllItems(loadedVideos);
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
