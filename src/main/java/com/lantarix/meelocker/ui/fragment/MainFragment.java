/*
 * Main wallpaper list: a RecyclerView filled page by page from Picargo.load through
 * WallpaperAdapter. Pull-to-refresh reloads page 1, and stopping at the footer asks for the next
 * page. The scroll listener and loadPage's callbacks share the loading flag and currentPage, and
 * the swipe spinner stops when a load ends. A pick button opens the system image picker, and the
 * picked picture's file path goes to PreviewBgActivity.
 */
package com.lantarix.meelocker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.ui.BaseFragment;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.picargo.Callback;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.PreviewBgActivity;
import com.lantarix.meelocker.ui.adapter.WallpaperAdapter;

import java.util.List;

public class MainFragment extends BaseFragment {

    private WallpaperAdapter adapter;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration divider;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page most recently requested; onFail lowers it again so the failed page is the next one
     * asked for.
     */
    private int currentPage;
    private boolean loading;
    /**
     * Pages are counted from 1, and this value also marks a refresh in loadPage.
     */
    private final int firstPage = 1;
    /**
     * Distance in dp the refresh spinner travels down to, converted to pixels in onCreateView.
     */
    private final int refreshOffsetDp = 150;

    /**
     * The DATA column holds the file path for media-store images, and managedQuery leaves the
     * cursor's lifecycle to the activity; when no cursor comes back the URI's own path is used,
     * and a null URI gives null.
     */
    public String getPathFromUri(Uri uri) {
        String val = null;
        if (uri != null) {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                val = cursor.getString(column_index);
            } else {
                val = uri.getPath();
            }
        }
        return val;
    }

    /**
     * Page 1 empties the list first, so a refresh replaces the items instead of appending. The
     * loading flag blocks scroll-triggered loads until a page arrives or fails.
     */
    protected void loadPage(int page) {
        if (page == firstPage) {
            adapter.clearItems();
            adapter.setEndReached(false);
        }

        // Recorded before the request so onFail can step it back and the next load asks for
        // currentPage + 1.
        currentPage = page;
        loading = true;
        Picargo.load(page, new Callback() {
            @Override
            public void onFail() {
                // The page is asked for again at the next stop at the footer.
                currentPage--;
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onSuccess(List<Picargo> morePictures) {
                // A page shorter than 20 is taken as the last, so 12 pictures mark the end; the
                // flag is set before addItems so that call's refresh already shows the end text.
                if (morePictures.size() < 20) {
                    adapter.setEndReached(true);
                }
                adapter.addItems(morePictures);
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick under request code 1 is handled; a cancelled pick or a path that
        // cannot be resolved does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    String path = getPathFromUri(data.getData());
                    if (path != null) {
                        PreviewBgActivity.startWithPath(getActivity(), path);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, null);
        recyclerView = v.findViewById(R.id.recyclerView);
        refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        v.findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked picture comes back to onActivityResult under request code 1.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        // The false argument turns off scaling of the spinner, which comes to rest 150 dp below
        // the top.
        refreshLayout.setProgressViewEndTarget(false, CommonUtils.dipsToPix(refreshOffsetDp));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(firstPage);
            }
        });
        // The refresh spinner takes the activity theme's accent color, matching the adapter's
        // footer spinner.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        int color = typedValue.data;
        refreshLayout.setColorSchemeColors(color);
        adapter = new WallpaperAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(GlobalConfig.getResources().getDrawable(R.drawable.divider));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(divider);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only when scrolling has stopped, no load is pending, and the last visible
                // row is the footer; with 20 items the count is 21, so stopping with position 20
                // in view requests currentPage + 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && (layoutManager.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition())) {
                    loadPage(currentPage + 1);
                }
            }
        });

        // The first load is not started by a swipe, so the spinner is shown here; loadPage's
        // callbacks hide it.
        refreshLayout.setRefreshing(true);
        loadPage(firstPage);
        return v;
    }

    public MainFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
