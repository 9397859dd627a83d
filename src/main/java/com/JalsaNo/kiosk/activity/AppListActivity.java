/*
 * Shows a list of launchable apps inside a kiosk screen, limited to the apps whose package names
 * appear in an allow-list. The list comes from the app manager, or from an encrypted local JSON
 * file when the manager returns nothing, and later from view-model live data. Each source is
 * matched against the full unfiltered app list and fills the static visibleApps list. That list is
 * bound to a RecyclerView adapter, and tapping a row launches that package. The screen also
 * applies organization branding to its toolbar, and while the home lock is on it closes the system
 * recents screen after the window loses focus.
 */
package com.JalsaNo.kiosk.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.Main.ArchiverPackage.Model.ApplicationInformation;
import com.JalsaNo.Main.ArchiverPackage.ViewModel.ArchiverVM;
import com.JalsaNo.Main.MTBranding;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Security.Crypt;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.Brand;
import com.JalsaNo.branding.BrandingManager;
import com.JalsaNo.branding.OrganizationBranding;
import com.JalsaNo.kiosk.KioskKt;
import com.JalsaNo.kiosk.adapter.RecyclerViewAppsAdapter;
import com.JalsaNo.kiosk.manager.AppManager;
import com.JalsaNo.kiosk.model.App;
import com.JalsaNo.kiosk.util.Tool;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends AppCompatActivity implements LifecycleOwner {

    private static final String LOG_TAG = AppListActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance exists
     * between those two callbacks.
     */
    public static com.JalsaNo.kiosk.activity.AppListActivity appListActivity;
    AppListActivity hostActivity;
    ArchiverVM archiverViewModel = null;
    private boolean liveDataObserved = false;
    private RecyclerView recyclerView;
    private Snackbar snackBar;
    private SwipeRefreshLayout swipeContainer;
    public static SpannableStringBuilder strTitleApp = null;
    /**
     * Reloads every app into visibleApps and rebuilds the list. It holds the activity weakly so a
     * pending run does not keep a destroyed activity alive, and it does nothing once the activity
     * has been collected.
     */
    public static class AppRunnable implements Runnable {
        private final WeakReference<com.JalsaNo.kiosk.activity.AppListActivity> mActivity;

        public AppRunnable(com.JalsaNo.kiosk.activity.AppListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            com.JalsaNo.kiosk.activity.AppListActivity activity = mActivity.get();
            if (activity != null) {
                visibleApps = AppManager.getInstance(activity).getAllApps(activity,false);
                // Each step has its own try, so a failure while setting up the RecyclerView still
                // lets the adapter be rebuilt.
                try {
                    activity.initRecyclerView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    activity.initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, so both lists are shared by every instance and outlive a single activity;
     * visibleApps is the list the adapter and the click handler index into.
     */
    static List<App> visibleApps = new ArrayList<>();
    static List<App> nonFilteredApps = new ArrayList<>();

    private ApplicationInformation.AppList appList;

    /**
     * Accumulates entries across calls and is never cleared here, so repeated parsing appends
     * duplicates.
     */
    private ArrayList<ApplicationInformation.AppList> jsonLocal = new ArrayList<>();

    /**
     * Appends, without clearing first, each unfiltered app whose package name matches an
     * allow-list entry, ignoring case. Order follows nonFilteredApps, and the break stops one app
     * from being added twice when the allow-list repeats a name. Example: unfiltered [com.a,
     * com.b] and allow-list [COM.B] add only com.b.
     */
    private void filterApplication(List<ApplicationInformation.AppList> applist) {
        Log.d("PTT", "filterApplication " + applist);
        boolean shouldAdd = false;
        // Loads the unfiltered apps lazily, only when no earlier call has filled the static list.
        if (nonFilteredApps.isEmpty()) {
            nonFilteredApps = AppManager.getInstance(hostActivity).getNonFilteredApps();
        }
        for (int z = 0; z < nonFilteredApps.size(); z++) {
            for (ApplicationInformation.AppList app : applist) {
                if (nonFilteredApps.get(z)._packageName.toLowerCase().equals(app.packageName.toLowerCase())) {
                    //add data to the list//
                    shouldAdd = true;
                    break;
                }
            }
            if (shouldAdd) {
                visibleApps.add(nonFilteredApps.get(z));
            }
            shouldAdd = false;
        }
    }

    /**
     * Builds the allow-list from the encrypted local file, then filters the apps against it. It
     * returns early if the file is absent, if the raw read gives null, or if decryption gives
     * null.
     */
    private void getFileDecrypt() {
        String string = hostActivity.getFilesDir() + "/" + "kiosk_scure.json";
        File file = new File(string);
        if (!file.exists()) {
            return;
        }
        String text = FileLogManager.getInstance().readFile(hostActivity, "kiosk_scure.json");
        Log.d("PTT", LOG_TAG + "getFileDecrypt " + text);
        if (text == null) return;
        Crypt crypt = new Crypt();
        // The parsed JSON comes from the decrypted result, not from the raw text read above; that
        // text only gates on null.
        String input = crypt.getDecrypt(hostActivity);
        if (input == null) return;
        try {
            final JSONArray obj = new JSONArray(input);
            for (int i = 0; i < obj.length(); i++) {
                final JSONObject object = obj.getJSONObject(i);
                appList = new ApplicationInformation.AppList();
                appList.name = object.getString("name");
                appList.packageName = object.getString("packageName");
                appList.versionName = object.getString("versionName");
                jsonLocal.add(appList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PTT", LOG_TAG+" getFileDecrypt JSON " + e.getMessage());
        }
        filterApplication(jsonLocal);
    }

    /**
     * Expects an object with a "kiosk_white_list" array whose items each carry name, packageName
     * and versionName. It appends them to the shared jsonLocal and returns that same list, so
     * earlier entries come back too.
     */
    private ArrayList<ApplicationInformation.AppList> readNewJson(JSONObject jsonObject) {
        try {
            JSONArray array = jsonObject.getJSONArray("kiosk_white_list");
            for (int i = 0; i < array.length(); i++) {
                final JSONObject object = array.getJSONObject(i);
                ApplicationInformation.AppList app = new ApplicationInformation.AppList();
                app.name = object.getString("name");
                app.packageName = object.getString("packageName");
                app.versionName = object.getString("versionName");
                jsonLocal.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonLocal;
    }

    private RecyclerViewAppsAdapter adapter;

    /**
     * A pull-down waits 4000 ms, then rebinds the current visibleApps through fetchAppAsync, which
     * also stops the spinner. The apps are not queried again.
     */
    private void initSwipeToRefresh() {
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchAppAsync(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 4000); // Delay in millis

            }

        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private static class MyHandler extends Handler {
    }

    /**
     * Sets up a vertical, fixed-size list with slide-in animations. The touch listener never
     * intercepts, so rows receive their own touches.
     */
    private void initRecyclerView() {
        Log.d("PTT", LOG_TAG + " initRecyclerView");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerApp);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new SlideInUpAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NotNull RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NotNull RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    private Handler windowCloseHandler = new Handler();
    /**
     * Checks only the single top running task. If it is the system recents screen, sending the
     * toggle intent closes it again.
     */
    private Runnable windowCloserRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            ComponentName componentInfo = runningTasks.get(0).topActivity;
            if (null != componentInfo) {
                if ((componentInfo.getClassName()).equals("com.android.systemui.recent.RecentsActivity")) {
                    toggleRecents();
                }
            }
        }
    };

    /**
     * Same matching as filterApplication, but it clears visibleApps first, so each live-data
     * update replaces the list instead of adding to it.
     */
    private void handleOnNewChanged(List<ApplicationInformation.AppList> applist) {
        Log.d("PTT", "handleOnNewChanged applist " + applist);
        boolean shouldAdd = false;
        visibleApps.clear();
        for (int k = 0; k < nonFilteredApps.size(); k++) {
            for (ApplicationInformation.AppList aPlist : applist) {
                if (nonFilteredApps.get(k)._packageName.toLowerCase().equals(aPlist.packageName.toLowerCase())) {
                    //add data to the list//
                    shouldAdd = true;
                    break;
                }
            }
            if (shouldAdd) {
                visibleApps.add(nonFilteredApps.get(k));
            }
            shouldAdd = false;
        }
    }

    /**
     * Runs from initView, onCreate and onResume, but the flag makes it register the observer at
     * most once. It does nothing while the view model is null.
     */
    private void initLiveData() {
        Log.d("PTT", LOG_TAG + " initLiveData()");
        if (archiverViewModel != null && !liveDataObserved) {
            liveDataObserved = true;
            archiverViewModel.getApplicationInfo().observe(this, new Observer<List<ApplicationInformation.AppList>>() {
                @Override
                public void onChanged(List<ApplicationInformation.AppList> applist) {
                    Log.d("PTT", LOG_TAG + " onChanged " + applist);
                    // A null or empty allow-list shows the persistent no-data snackbar and empties
                    // the adapter.
                    if (applist == null) {
                        hideView();
                        adapter.clear();
                        return;
                    }
                    if (applist.isEmpty()) {
                        hideView();
                        adapter.clear();
                        return;
                    }
                    // A non-empty list dismisses that snackbar at once. The list is rebuilt 2000
                    // ms later, from nonFilteredApps, which initView loaded.
                    showView();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleOnNewChanged(applist);
                            initAdapter();
                        }
                    }, 2000);
                }
            });
        }
    }

    private void initView() {
        Log.d("PTT", LOG_TAG + " initView");
        // Models are matched by lowercase substring. The first group is forced to landscape, the
        // other model to reverse landscape, and every other device keeps its default orientation.
        if (android.os.Build.MODEL.toLowerCase().contains("inrico-tm7plus") || android.os.Build.MODEL.toLowerCase().contains("tm-7")
                || android.os.Build.MODEL.toLowerCase().contains("tvx50m") || android.os.Build.MODEL.toLowerCase().contains("telo_m5")
                || android.os.Build.MODEL.toLowerCase().contains("m5_mt") || android.os.Build.MODEL.toLowerCase().contains("tvx80m")
                || (android.os.Build.MODEL.toLowerCase().contains("r610") && android.os.Build.MANUFACTURER.toLowerCase().contains("tokie"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (android.os.Build.MODEL.toLowerCase().contains("e880")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        // The RecyclerView must exist before initAdapter attaches an adapter. nonFilteredApps
        // must be loaded before the live-data callback filters against it.
        initRecyclerView();
        nonFilteredApps = AppManager.getInstance(hostActivity).getNonFilteredApps();
        initAdapter();
        initSwipeToRefresh();
        initLiveData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("PTT", LOG_TAG + " onKeyDown " + keyCode + " event " + event);
        // Back is consumed after going back. Volume keys fall through to the default handling. Any
        // other key finishes the activity and is then still passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                break;
            default:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showView() {
        Log.d("PTT", LOG_TAG + " showView");
        if (snackBar != null) {
            snackBar.dismiss();
        }
    }

    private void hideView() {
        Log.d("PTT", LOG_TAG + " hideView");
        // Indefinite duration, so the message stays until its action is tapped, and the action
        // also closes the screen.
        showSnackbarWithAction(getString(R.string.toast_no_data_application_list), getString(R.string.dismiss), Snackbar.LENGTH_INDEFINITE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        hostActivity = this;
        appListActivity = this;
        // Branding runs before the list is loaded, so the toolbar exists when the action bar is
        // set.
        setBranding();
        // Falls back to the decrypted allow-list file only when the manager returns no apps.
        visibleApps = AppManager.getInstance(getApplicationContext()).getAllApps(this,false);
        if (visibleApps.isEmpty()) {
            getFileDecrypt();
        }
        Log.d("PTT", LOG_TAG + " onCreate " + visibleApps + " \n  size " + visibleApps.size());
        archiverViewModel = JalsaNoMain.getArchiverViewModel();
        try {
            // If setup throws, the error is only printed and the activity stays open, possibly
            // without a bound adapter.
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked after initView, so the no-data message reflects both the manager result and the
        // file fallback.
        if (visibleApps == null || visibleApps.isEmpty()) {
            hideView();
        }
        try {
            initLiveData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        appListActivity = null;
        Log.d("PTT", LOG_TAG + " onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PTT", LOG_TAG + " onPause isItVisible" + JalsaNoApplication.getInstance().isInterestingActivityVisible());
    }

    @Override
    protected void onResume() {
        Log.d("PTT", LOG_TAG + "onResume");
        super.onResume();
        // Clears any toast that was left showing when the screen comes back to the foreground.
        Tool.clearToast(this);
        try {
            initLiveData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean bHaveFocus) {
        super.onWindowFocusChanged(bHaveFocus);
        com.JalsaNo.Util.Log.v("PTT", this.getClass().getSimpleName() + " OnWindowFocusChanged bHaveFocus = " + bHaveFocus);
        // Reacts only when focus is lost while the home lock is on: it raises the alarm callback,
        // then checks for the recents screen 250 ms later.
        if (!bHaveFocus) {
            if (KioskKt.isDeviceHomeLock()) {
                MTService.iprs_ui_start_ui_alarm_call_back(33, 0, 1000, true);
                windowCloseHandler.postDelayed(windowCloserRunnable, 250);
            }
        }
    }

    /**
     * Keeps the snackbar in a field so showView can dismiss it later; tapping the action dismisses
     * it and finishes the activity.
     */
    private void showSnackbarWithAction(String message, String action, int duration) {
        Log.d("PTT", LOG_TAG + "showSnackbarWithAction " + message);
        snackBar = Snackbar.make(findViewById(android.R.id.content), message, duration);
        snackBar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();
                finish();
            }
        });
        snackBar.show();
    }

    /**
     * Starts the system recents component in a new task that is kept out of recents itself.
     */
    private void toggleRecents() {
        Intent closeDialog = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
        closeDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        closeDialog.setComponent(new ComponentName("com.android.systemui",
                "com.android.systemui.recent.RecentsActivity"));
        startActivity(closeDialog);
    }

    /**
     * The page argument is not read. This rebuilds the adapter from the current visibleApps and
     * always stops the refresh spinner.
     */
    public void fetchAppAsync(int page) {
        Log.d("PTT", LOG_TAG+"fetchAppAsync " + visibleApps);
        adapter = new RecyclerViewAppsAdapter(com.JalsaNo.kiosk.activity.AppListActivity.this, visibleApps);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        swipeContainer.setRefreshing(false);
    }

    /**
     * Uses luma weights 0.299, 0.587 and 0.114. White gives darkness 0, so it is light. Pure red
     * gives 1 − 0.299 = 0.701, so it is dark. Exactly 0.5 counts as dark.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        android.util.Log.d("System out", "darkness check" + darkness);
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    private static int getOrganizationColor() {
        return OrganizationBranding.Companion.getInstance().getPrimaryColorInt();
    }

    private static int getSecondaryColor() {
        return OrganizationBranding.Companion.getInstance().getSecondaryColorInt();
    }

    /**
     * The action bar is configured first. A custom bold, single-line title replaces the default
     * only when an organization config exists and branding is allowed. The text is white on a dark
     * primary color and black otherwise.
     */
    public void setBranding() {
        Brand branding = BrandingManager.getBranding();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        if (OrganizationBranding.Companion.getInstance().getConfig() != null && MTBranding.allowBranding) {
            String getAppName = OrganizationBranding.Companion.getInstance().getConfig().getName();
            // An empty configured name falls back to the brand's app title.
            String appName = TextUtils.isEmpty(getAppName) ? branding.getAppTitle() : getAppName;
            strTitleApp = new SpannableStringBuilder(appName);
            TextView titleTV = new TextView(com.JalsaNo.kiosk.activity.AppListActivity.this);
            titleTV.setText(strTitleApp);
            titleTV.setTextSize(16);
            //Set its layout params with width as match_parent
            int width = toolbar.getWidth();
            int leftMargin = toolbar.getWidth() / 2;

            titleTV.setSingleLine(true);
            titleTV.setTypeface(null, Typeface.BOLD);
            titleTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            if (isColorDark(getOrganizationColor())) {
                titleTV.setTextColor(getResources().getColor(R.color.white));
            } else {
                titleTV.setTextColor(getResources().getColor(R.color.black));
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(titleTV);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                OrganizationBranding.Companion.getInstance().changeColorFotToolbar(toolbar);
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //adjust popup menu three dots
        String overflowDescription = getString(androidx.appcompat.R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    final ArrayList<View> outViews = new ArrayList<View>();
                    decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                    // Returning here skips removal of the listener, so it runs again on each
                    // layout until the overflow view appears.
                    if (outViews.isEmpty()) {
                        return;
                    }
                    ImageView overflow = (ImageView) outViews.get(0);
                    ImageViewCompat.setImageTintList(overflow, ColorStateList
                            .valueOf(isColorDark(getOrganizationColor()) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black)));
                } catch (Resources.NotFoundException nfe) {
                    nfe.printStackTrace();
                    Log.e("PTT", LOG_TAG + " setBranding " + nfe.getMessage());
                }
                // Remove the listener
                JalsaNoMain.removeOnGlobalLayoutListener(decorView,this);
            }
        });

    }

    /**
     * Creates a new adapter over the shared visibleApps on every call. A tap launches the package
     * at that position, so the list must not change between binding and the click.
     */
    protected void initAdapter() {
        Log.d("PTT", LOG_TAG + " initAdapter() allapps " + visibleApps);
        adapter = new RecyclerViewAppsAdapter(com.JalsaNo.kiosk.activity.AppListActivity.this, visibleApps);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.notifyItemRangeInserted(0, visibleApps.size());
        adapter.setOnItemClickListener(new RecyclerViewAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppManager.getInstance(getApplicationContext()).openShortcutApplication(visibleApps.get(position)._packageName);
            }
        });
    }

}
