/*
 * Shows a catalog of apps fetched from a server, each with an Open or Free action, plus a row of
 * icons for the catalog apps already installed, and settings and feedback buttons. onCreateView
 * builds the view once, starts AppsLoader to read the last cached catalog from preferences in the
 * background, and sends a network request; a successful response overwrites the cache and forces
 * the same loader to run again. Each load ends in onLoadFinished, which refills mAllApps and
 * mInstalledApps and rebuilds both sections, so the cached list shows first and is replaced when
 * the server answers. Pending requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.lantarix.meegasdk.base.ui.fragment;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantarix.meegasdk.base.R;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.io.bean.MeegaApp;
import com.lantarix.meegasdk.base.io.net.MeegaRequest;
import com.lantarix.meegasdk.base.io.net.RequestManager;
import com.lantarix.meegasdk.base.ui.BaseFragment;
import com.lantarix.meegasdk.base.util.AppUtils;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.base.util.FeedbackUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<MoreFragment.MeegaAppsResults>, View.OnClickListener {

    static class AppsLoader extends AsyncTaskLoader<MeegaAppsResults> {

        AppsLoader(Context context) {
            super(context);
        }

        /**
         * Runs off the main thread and returns null when nothing has been cached yet, which
         * onLoadFinished treats as an empty catalog.
         */
        @Override
        public MeegaAppsResults loadInBackground() {
            String content = PreferenceUtils.getPrefString(CACHE_KEY, "");
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                // The cache holds JSON that loadFromServer wrote from a parsed MeegaAppsResponse,
                // so it parses back into the same type.
                MeegaAppsResponse response = GlobalConfig.getGson().fromJson(content, MeegaAppsResponse.class);
                return new MeegaAppsResults(response.getData());
            }
        }
    }

    /**
     * Gson target for both the server reply and the cached JSON; only the data list is read.
     */
    private class MeegaAppsResponse {
        private List<MeegaApp> data;

        public List<MeegaApp> getData() {
            return data;
        }
    }

    static class MeegaAppsResults {

        private List<MeegaApp> mAllApps;
        private List<MeegaApp> mInstalledApps;

        /**
         * Copies the given list and flags each app found on the device. The installed list holds
         * the same MeegaApp objects as the full list, so the flag set here is what the catalog
         * buttons and click handlers read later. A null list gives two empty lists.
         */
        MeegaAppsResults(List<MeegaApp> allApps) {
            mInstalledApps = new ArrayList<>();
            mAllApps = new ArrayList<>();

            if (allApps != null) {
                mAllApps.addAll(allApps);

                // Runs inside loadInBackground, so the package lookup for each app happens off the
                // main thread.
                for (MeegaApp app : allApps) {
                    if (AppUtils.isAppInstalled(GlobalConfig.getContext(), app.getPackageName())) {
                        app.setInstalled(true);
                        mInstalledApps.add(app);
                    }
                }
            }

        }

        List<MeegaApp> getAllApps() {
            return mAllApps;
        }

        List<MeegaApp> getInstalledApps() {
            return mInstalledApps;
        }

    }

    /**
     * Implemented by the host to react to the settings button; it is optional, since onClick skips
     * it while unset.
     */
    public interface Callback {
        void onSettingsClick();
    }

    /**
     * Preference key under which the last server response is stored as JSON.
     */
    private static final String CACHE_KEY = "cache_key_more";

    private View mContent;
    private LinearLayout mMeegaAppsContainer;
    private View mMeegaAppsCategoryTitle;

    private View mMyAppsScrollView;
    private LinearLayout mMyAppsContainer;
    private View mMyAppsCategoryTitle;

    private View mSettingsButton;
    private View mFeedbackButton;

    private View mFooter;

    private Callback mCallback;

    /**
     * Hold the latest load result that the two reset methods render; onLoadFinished clears and
     * refills them on each load.
     */
    private List<MeegaApp> mInstalledApps = new ArrayList<>();
    private List<MeegaApp> mAllApps = new ArrayList<>();

    /**
     * Resolved when the fragment is constructed, so GlobalConfig must already hold a context by
     * then.
     */
    private final String TEXT_FREE = GlobalConfig.getContext().getString(R.string.more_meega_apps_free);
    private final String TEXT_OPEN = GlobalConfig.getContext().getString(R.string.more_meega_apps_open);

    /**
     * Fetches the catalog. On success the reply is cached before the loader is re-run, so
     * loadInBackground reads the new JSON. On failure nothing changes and the cached list stays on
     * screen.
     */
    private void loadFromServer() {
        MeegaRequest<MeegaAppsResponse> request = new MeegaRequest<>(Request.Method.GET,
                "http://apps.example/api/v1/apps",
                MeegaAppsResponse.class, new Response.Listener<MeegaAppsResponse>() {
            @Override
            public void onResponse(MeegaAppsResponse response) {
                PreferenceUtils.setPrefString(CACHE_KEY, GlobalConfig.getGson().toJson(response));
                // initLoader with the same id returns the loader created in onCreateView, and
                // forceLoad makes it read the cache again; initLoader alone would only redeliver
                // the old result.
                getLoaderManager().initLoader(0, null, MoreFragment.this).forceLoad();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, GlobalConfig.getGson());
        // The tag lets onDestroy cancel requests still pending for this fragment through
        // RequestManager.cancelAll.
        request.setTag(this);
        RequestManager.add(request);
    }

    /**
     * Rebuilds the catalog section. With no apps, the section and its title are hidden, while the
     * footer is shown in both cases.
     */
    private void resetMeegaAppsLayout() {
        if (mAllApps.isEmpty()) {
            mMeegaAppsContainer.setVisibility(View.GONE);
            mMeegaAppsCategoryTitle.setVisibility(View.GONE);
            mFooter.setVisibility(View.VISIBLE);
        } else {
            mMeegaAppsContainer.setVisibility(View.VISIBLE);
            mMeegaAppsCategoryTitle.setVisibility(View.VISIBLE);

            // Clearing first matters because the section is rebuilt on each load, first from the
            // cache and again after the server reply; without it, rows would be duplicated.
            mMeegaAppsContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final MeegaApp app : mAllApps) {
                View view = inflater.inflate(R.layout.layout_meega_app, null);

                ImageView appIcon = view.findViewById(R.id.appIcon);
                TextView appName = view.findViewById(R.id.appName);
                TextView appDescription = view.findViewById(R.id.appDescription);
                TextView btnAction = view.findViewById(R.id.btnAction);

                Picasso.with(GlobalConfig.getContext()).load(app.getIcon()).into(appIcon);
                appName.setText(app.getName());
                appDescription.setText(app.getDescription());
                // Installed apps offer Open and the others Free, matching what the click handler
                // below does.
                btnAction.setText(app.isInstalled() ? TEXT_OPEN : TEXT_FREE);

                // Opens an installed app, or the store page of one that is not installed.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.isInstalled()) {
                            AppUtils.launchApp(GlobalConfig.getContext(), app.getPackageName());
                        } else {
                            AppUtils.launchPlay(GlobalConfig.getContext(), app.getPackageName());
                        }
                    }
                });

                mMeegaAppsContainer.addView(view);

            }

            mFooter.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Rebuilds the row of installed-app icons, hiding the row and its title when no catalog app is
     * installed.
     */
    private void resetMyAppsLayout() {
        if (mInstalledApps.isEmpty()) {
            mMyAppsScrollView.setVisibility(View.GONE);
            mMyAppsCategoryTitle.setVisibility(View.GONE);
        } else {
            mMyAppsScrollView.setVisibility(View.VISIBLE);
            mMyAppsCategoryTitle.setVisibility(View.VISIBLE);

            mMyAppsContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final MeegaApp app : mInstalledApps) {
                // The layout's root must be an ImageView, as the cast requires.
                ImageView view = (ImageView) inflater.inflate(R.layout.layout_my_app, null);

                Picasso.with(GlobalConfig.getContext()).load(app.getIcon()).into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apps in this list were flagged installed when loaded, so this normally
                        // launches; launchApp itself falls back to the store page when the app has
                        // no launch intent.
                        if (app.isInstalled()) {
                            AppUtils.launchApp(GlobalConfig.getContext(), app.getPackageName());
                        } else {
                            AppUtils.launchPlay(GlobalConfig.getContext(), app.getPackageName());
                        }
                    }
                });

                // Each icon is 35 by 35 dp with a 10 dp gap on its left, converted to pixels for
                // the current screen density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dipsToPix(35), CommonUtils.dipsToPix(35));
                params.setMargins(CommonUtils.dipsToPix(10), 0, 0, 0);
                mMyAppsContainer.addView(view, params);

            }

        }
    }

    /**
     * Tells the two buttons apart by identity against the views saved in onCreateView.
     */
    @Override
    public void onClick(View v) {
        if (v == mSettingsButton) {
            if (mCallback != null) {
                mCallback.onSettingsClick();
            }
        } else if (v == mFeedbackButton) {
            FeedbackUtils.sendFeedbackMail(getActivity());
        }

    }

    @Override
    public Loader<MeegaAppsResults> onCreateLoader(int id, Bundle args) {
        // Built on the global context rather than the activity, so the loader holds no reference
        // to the activity.
        return new AppsLoader(GlobalConfig.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. Later calls return the same hierarchy without
        // reading the cache or asking the server again.
        if (mContent == null) {
            mContent = inflater.inflate(R.layout.fragment_more, null);

            mMeegaAppsContainer = mContent.findViewById(R.id.meegaAppsContainer);
            mMeegaAppsCategoryTitle = mContent.findViewById(R.id.meegaAppsCategoryTitle);

            mMyAppsScrollView = mContent.findViewById(R.id.myAppsScrollView);
            mMyAppsContainer = mContent.findViewById(R.id.myAppsContainer);
            mMyAppsCategoryTitle = mContent.findViewById(R.id.myAppsCategoryTitle);

            mFeedbackButton = mContent.findViewById(R.id.btn_feedback);
            mFeedbackButton.setOnClickListener(this);

            mSettingsButton = mContent.findViewById(R.id.btn_settings);
            mSettingsButton.setOnClickListener(this);

            mFooter = mContent.findViewById(R.id.footer);

            // Shows the cached catalog right away while the server request below is pending.
            getLoaderManager().initLoader(0, null, this).forceLoad();

            // Get data from server
            loadFromServer();
        }

        return mContent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending that loadFromServer tagged with this fragment.
        RequestManager.cancelAll(this);
    }

    @Override
    public void onLoadFinished(Loader<MeegaAppsResults> loader, MeegaAppsResults data) {
        // Both lists are replaced, not merged, so apps dropped from the server reply disappear.
        // Null data, meaning nothing is cached, leaves the lists empty and hides both sections.
        mAllApps.clear();
        mInstalledApps.clear();

        if (data != null) {
            mAllApps.addAll(data.getAllApps());
            mInstalledApps.addAll(data.getInstalledApps());
        }

        // Both sections are refreshed: every app, and the installed ones in their own row.
        resetMeegaAppsLayout();
        resetMyAppsLayout();

    }

    @Override
    public void onLoaderReset(Loader<MeegaAppsResults> loader) {

    }

    /**
     * May be set before or after the view exists, since onClick reads it at click time.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

}
