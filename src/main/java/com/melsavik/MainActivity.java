package com.melsavik;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import adapter.CompareAdapter;
import adapter.ResultAdapter;
import app.cyrivik.BibleDatabase;
import app.cyrivik.VersesDialog;
import app.cyrivik.WordRepository;
import rateus.RateUsListener;
import rateus.RateUsPopup;
import rating.WebDialog;
import util.ComparisonCategory;
import util.InterstitialHelper;
import common.LogUtils;
import common.SearchResult;
import common.VersePopup;

/**
 * Is a SlidingActivity, so besides the main layout it owns a behind view (R.layout.statictica)
 * that slides in from the left or right and holds the comparison list and the word header;
 * showMenu in onSearchFinished reveals it.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends SlidingActivity {
    /**
     * Points at the live activity from onCreate until onDestroy clears it, so any reader outside
     * this class must expect null once the screen is gone.
     */
    public static MainActivity instance = null;

    /**
     * Last size applied by updateAdSize; it starts null, so the first call always sets the banner
     * and rectangle visibilities.
     */
    private AdSize adSize;
    /**
     * Registered on resultAdapter in setupListeners and unregistered in onDestroy; it switches the
     * ad size whenever the row data changes.
     */
    private DataSetObserver dataObserver;
    /**
     * Static, so it outlives the activity; initViews assigns it only when VersePopup.shownCount is
     * 0.
     */
    public static VersePopup tipsHelper;

    /**
     * Static because attachBaseContext opens the same preferences file before onCreate has
     * assigned prefs.
     */
    private static String sharedPrefsName = "MyShared";

    /**
     * ResultAdapter over wordList; new rows are inserted at index 0, so the newest word is on top.
     */
    private ArrayAdapter<SearchResult> resultAdapter;
    BibleDatabase dbHelper;

    /**
     * Holds the same comparisonCategories array object, so the state changes made in runSearch
     * show up after notifyDataSetChanged.
     */
    CompareAdapter compareAdapter;

    private Animation shakeAnimation;
    private TextView wordAndValueText;

    private RateUsPopup rateUs;

    private ProgressBar loadingBar;
    private Locale locale;

    private SharedPreferences prefs;

    private CharSequence dialogTitle;
    private ListView resultList;
    private InterstitialHelper interstitialAd;
    /**
     * Four groups of the comparison list in fixed order; the array index is the group position in
     * compareList. Each starts INVISIBLE, runSearch sets all of them VISIBLE, and onGroupClick
     * lets a group open only when its state is GONE.
     */
    ComparisonCategory[] comparisonCategories;
    private EditText wordInput;
    private Spinner languageSpinner;

    /**
     * Static and reloaded from the hebShort preference in onPrepareOptionsMenu; when true the
     * Hebrew methods take letter values from HebNum, otherwise from HebNumSmall.
     */
    public static boolean hebrewFinalForms = false;
    /**
     * Reloaded from the soundOffOn preference in onPrepareOptionsMenu; assignColors plays
     * soundPlayer on a match only while this is true.
     */
    private Boolean soundEnabled = true;

    /**
     * Reloaded from the colorsMatch preference; when false assignColors still finds a match and
     * plays the sound but paints no row.
     */
    private Boolean colorsMatch = true;
    private String toastMessage;
    public MediaPlayer soundPlayer;

    /**
     * Counts non-numeric submissions made while the interstitial was loaded; onSearchClicked
     * undoes its increment when it has to start a load instead.
     */
    private int searchCount = 0;

    /**
     * Created by handleMatchNotification on the calling thread's looper to add notified words one
     * at a time; onDestroy removes its pending messages and nulls it, which also stops the chained
     * sends that check it for null.
     */
    private Handler handler = null;

    /**
     * Raw backing list of resultAdapter; deleteItem removes from it directly, so such a change
     * needs an explicit notifyDataSetChanged.
     */
    private List wordList = new ArrayList<SearchResult>();

    /**
     * In-memory trace filled by appendLog, each entry preceded by a blank line.
     */
    private StringBuffer logBuffer = new StringBuffer();
    /**
     * Every dialog passed to trackDialog; onDestroy dismisses each one so no dialog window
     * outlives the activity.
     */
    private ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

    /**
     * When true a '-' in the input makes the following letters subtract until a '+' switches back
     * to adding; when false '-' is looked up like any other symbol. Reloaded from the PlusAndMinus
     * preference.
     */
    private boolean plusMinusEnabled = true;

    boolean searchEnabled = true;
    Button calcButton;

    private ExpandableListView compareList;
    /**
     * Group currently open in compareList, or -1 for none; onGroupExpand uses it to collapse the
     * previous group so at most one stays open.
     */
    private int expandedGroup = -1;
    /**
     * Set by showLanguageDialog; the cancel listeners there reset its selection.
     */
    Spinner dialogLanguageSpinner = null;

    private AdView bannerAd;
    private AdView rectangleAd;
    /**
     * Set by the ad listeners in initAds once each AdView has loaded; those listeners and
     * dataObserver read them to pick the size passed to updateAdSize.
     */
    boolean bannerLoaded = false;
    boolean rectangleLoaded = false;

    /**
     * Dot counter for the Working label, cycling 0 to 3; startWorkingAnimation resets it and its
     * thread advances it every 500 ms.
     */
    int workingDots = 0;
    /**
     * Loop flag for the startWorkingAnimation thread, which runs while this is true and then
     * restores the button text; addItem and onSearchClicked set it true before starting that
     * thread.
     */
    boolean working = true;
    /**
     * Holds the thread started by the most recent runSearch.
     */
    private Thread workerThread;
    /**
     * Only the search carrying the current id may update the menu. Volatile: WordSearchTask's
     * polling thread reads it while the UI thread bumps it.
     */
    volatile int searchId = 0;

    /**
     * @param layout - the layout to collapse
     */
    private void collapseView(final View layout, Animation.AnimationListener listener) {
        // initialHeight is read once before the animation starts. Each frame sets the height to
        // initialHeight minus its interpolated share, for example 120 px at interpolatedTime 0.25
        // gives 90 px; at exactly 1 the view is set GONE instead of getting height 0.
        final int initialHeight = layout.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1) {
                    layout.setVisibility(View.GONE);
                }else{
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    lp.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    layout.requestLayout();
                }
            }

            // Returning true tells the animation framework that the view's layout bounds change
            // during the animation.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The listener is optional; deleteItem passes one to remove the row once the collapse
        // ends.
        if(listener != null)
            anim.setAnimationListener(listener);

        anim.setDuration(500);
        layout.startAnimation(anim);
    }

    /**
     * Bumps searchId before anything else, so onSearchFinished drops any result still on its way
     * from an earlier search. All four comparison groups are made VISIBLE and the adapter is
     * refreshed before the worker thread starts with the new id.
     */
    private void runSearch(SearchResult word, int position) {
        ++searchId;
        comparisonCategories[0].state = View.VISIBLE;
        comparisonCategories[1].state = View.VISIBLE;
        comparisonCategories[2].state = View.VISIBLE;
        comparisonCategories[3].state = View.VISIBLE;
        compareAdapter.notifyDataSetChanged();

        // Each call starts a fresh thread without stopping the previous one; the older thread's
        // result is discarded by the id check in onSearchFinished.
        workerThread = new Thread(new WordSearchTask(this, word, position, searchId));
        workerThread.start();
    }

    /**
     * Replaces each of the entries at indexes 22 to 26 of the Heb array with the entry at 10, 12,
     * 13, 16 or 17 respectively and returns the new string; addWordToTable applies it before
     * storing a word in WordRepository.
     */
    private String normalizeFinalLetters(String word_) {
        String[] hebrew = getResources().getStringArray(R.array.Heb);

        word_ = word_.replace(hebrew[22], hebrew[10]);
        word_ = word_.replace(hebrew[23], hebrew[12]);
        word_ = word_.replace(hebrew[24], hebrew[13]);
        word_ = word_.replace(hebrew[25], hebrew[16]);
        word_ = word_.replace(hebrew[26], hebrew[17]);

        return word_;
    }

    /**
     * Runs the 500 ms collapse first and removes the row only in onAnimationEnd, so the user sees
     * the row shrink before the data changes; position is the index captured when the row was
     * long-pressed.
     */
    private void deleteItem(final View view, final int position) {

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing from wordList bypasses the adapter's own change notification, and
                // addWordToTable leaves notify-on-change off, so the explicit notifyDataSetChanged
                // below is what redraws the list and fires dataObserver.
                wordList.remove(position);
                // The view stays GONE after collapseView; the deleted flag on its ViewHolder tag
                // records that for ResultAdapter.
                ResultAdapter.ViewHolder holder = (ResultAdapter.ViewHolder) view.getTag();
                holder.deleted = true;
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        collapseView(view, listener);
    }

    /**
     * Maps a spinner position to the method label sent with the search analytics event in
     * addWordToTable: 0-1 English, 2-5 Hebrew, anything else n_a.
     */
    private String methodName(int position_) {
        switch(position_) {
            case 0: return "english";
            case 1: return "english_ordinal";
            case 2: return "hebrew";
            case 3: return "hebrew_ordinal";
            case 4: return "hebrew_zeros";
            case 5: return "hebrew_small";
            default: return "n_a";
        }
    }


    /**
     * Intents without extras are ignored.
     */
    private void handleIntent(Intent intent) {
        if ((intent == null) || (intent.getExtras() == null))
            return;

        Bundle extras = intent.getExtras();
        // The GC_intent_used marker is written into the Intent object itself, so a second pass
        // over that same Intent returns here without adding the words again.
        if (extras.getBoolean("GC_intent_used", false))
            return;
        else
            intent.putExtra("GC_intent_used", true);

        // LogUtils.normalize is applied before the comparison; only the type "New match found"
        // triggers the word import and every other type is ignored.
        String type = extras.getString("type");
        type = LogUtils.normalize(type);
        if (type.equals("New match found"))
            handleMatchNotification(extras);
    }

    /**
     * Slides a view in from one parent width to the left to its resting place over 500 ms on an
     * accelerating curve; addWordToTable plays it on the newly inserted top row.
     */
    private Animation createSlideAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Builds two AdViews, a banner and a medium rectangle, appends both hidden to LL_main, and
     * requests both once MyApplication is ready. Which one is visible is decided later by the load
     * and failure listeners, dataObserver and updateAdSize. A failed load schedules another
     * request 30 seconds later, and that one can fail and reschedule again, so retries continue
     * while the activity lives.
     */
    private void initAds() {
        ViewGroup root = findViewById(R.id.LL_main);

        // add banner
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        // Ad unit ids come from remote config keys, not from resources.
        bannerAd.setAdUnitId(MyApplication.getRemoteConfig().getString("bannerUnitId"));
        bannerAd.setVisibility(View.GONE);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A banner that loads after the rectangle does not take over; it only becomes
                // visible here when no rectangle has loaded.
                if (!rectangleLoaded)
                    updateAdSize(AdSize.BANNER);

                bannerLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                // try again in 30 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The lifecycle check keeps a delayed retry from loading into an AdView
                        // that onDestroy has already destroyed.
                        if (isFinishing() || isDestroyed())
                            return;
                        // The reload goes through MyApplication.runWhenInitialized, the same way
                        // the first request does.
                        MyApplication.runWhenInitialized(new Runnable() {
                            @Override
                            public void run() {
                                AdRequest adRequest =  new AdRequest.Builder().build();
                                bannerAd.loadAd(adRequest);
                            }
                        });
                    }
                }, 30000);

            }


        });

        root.addView(bannerAd);

        // add rectangle
        rectangleAd = new AdView(this);
        rectangleAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        rectangleAd.setAdUnitId(MyApplication.getRemoteConfig().getString("rectangleUnitId"));
        rectangleAd.setVisibility(View.GONE);
        rectangleAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rectangleLoaded = true;
                // The rectangle is shown only if it loads while the result list is empty; once
                // rows exist dataObserver keeps the banner.
                if (resultAdapter.getCount() == 0) {
                    updateAdSize(AdSize.MEDIUM_RECTANGLE);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                // On rectangle failure the banner is shown instead, but only if it has already
                // loaded; otherwise the visibilities stay as they are.
                if (bannerLoaded)
                    updateAdSize(AdSize.BANNER);
                // try again in 30 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed())
                            return;
                        MyApplication.runWhenInitialized(new Runnable() {
                            @Override
                            public void run() {
                                AdRequest adRequest =  new AdRequest.Builder().build();
                                rectangleAd.loadAd(adRequest);
                            }
                        });
                    }
                }, 30000);
            }


        });

        root.addView(rectangleAd);

        // load banner & rectangle
        MyApplication.runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                // Covers an activity that finished before initialization completed, so no request
                // is made for a screen that is going away.
                if (isFinishing() || isDestroyed())
                    return;
                AdRequest adRequest =  new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
                AdRequest adRequest2 =  new AdRequest.Builder().build();
                rectangleAd.loadAd(adRequest2);
            }
        });

    }

    /**
     * Loads the separate AdView AVadS that lives in the sliding menu's behind view. The listener
     * is set again on every attempt, and a failure calls this method again after 30 seconds, so
     * loading repeats at that interval until one attempt succeeds or the activity is finishing or
     * destroyed.
     */
    private void loadBannerWithRetry() {
        MyApplication.runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                // Looked up inside the runnable through the sliding menu, because the view belongs
                // to the behind content set by setBehindContentView in initViews.
                AdView mAdView = getSlidingMenu().findViewById(R.id.AVadS);
                AdRequest adRequest =  new AdRequest.Builder().build();

                // Retry banner loading after 30 seconds if it fails
                mAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        // try again in 30 seconds
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed())
                                    return;
                                loadBannerWithRetry();
                            }
                        }, 30000);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

                mAdView.loadAd(adRequest);
            }
        });

    }

    /**
     * Creates the Bible database helper, makes sure the database exists, then opens it; an
     * IOException becomes an Error, so onCreate stops instead of running without verse data.
     */
    private void createDatabase() {
        // create bible database
        dbHelper = new BibleDatabase(this);
        try {
            dbHelper.ensureDatabase();
        } catch (IOException e) {
            throw new Error(e.toString() + " Unable to create database");
        }
        dbHelper.openDatabase();
    }

    /**
     * Starts a background thread that updates calcButton every 500 ms while working is true and
     * restores the normal label once it turns false. The UI changes are posted through
     * runOnUiThread, and each posted step checks that the activity is still alive.
     */
    private void startWorkingAnimation() {
        workingDots = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed())
                    return;
                while (working) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed())
                                return;
                            // Tick sequence: 0 shows one dot, 1 two dots, 2 three dots, 3 no dots
                            // and sets the counter to -1; the increment after the next sleep
                            // brings it back to 0, so the label cycles every 2 seconds.
                            if (workingDots == 0) {
                                calcButton.setText(getString(R.string.ButtWorking)+".");
                            } else if (workingDots == 1) {
                                calcButton.setText(getString(R.string.ButtWorking)+"..");
                            } else if (workingDots == 2) {
                                calcButton.setText(getString(R.string.ButtWorking)+"...");
                            } else if (workingDots == 3) {
                                workingDots = -1;
                                calcButton.setText(getString(R.string.ButtWorking));
                            }
                        }
                    });

                    try {
                        // An interrupted sleep is ignored and the loop simply goes on.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {}
                    workingDots++;
                }

                // Runs once the loop exits, putting back the normal button label R.string.button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed())
                            return;
                        calcButton.setText(R.string.button);
                    }
                });
            }
        }).start();
    }

    /**
     * Screenshots the whole window without the ads and shares it as a JPEG through a chooser. The
     * ad visibilities are saved first and put back afterwards, so the capture shows only app
     * content.
     */
    private void shareScreen() {
        // save banner visibilities
        int bannerVisibility = bannerAd.getVisibility();
        int rectVisibility = rectangleAd.getVisibility();
        // hide banner & rectangle
        bannerAd.setVisibility(View.GONE);
        rectangleAd.setVisibility(View.GONE);

        // Installs a VmPolicy with no detections, which switches off StrictMode's VM checks for
        // the rest of the process.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        View v1 = getWindow().getDecorView().getRootView();
        // The drawing cache is enabled just long enough to copy it; createBitmap makes the copy
        // because the cached bitmap is released when the cache is disabled on the next line.
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        File imageFile;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, trading file size for fidelity.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);


        // A fixed name in the cache directory, so each share overwrites the previous screenshot
        // instead of adding files.
        String fname = "temporary_file_qfvimb.jpg";
        File tmpFile = new File(MyApplication.getAppContext().getCacheDir(), fname);
        try {
            tmpFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(tmpFile);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            // A write failure is only logged; sharing still proceeds with the file as it stands.
            LogUtils.logException(e);
        }
        imageFile = tmpFile;
        // The content Uri comes from FileProvider under the authority packageName plus
        // .fileprovider, which has to match the provider declared for the app or FileProvider
        // refuses it.
        Uri uri = FileProvider.getUriForFile(MyApplication.getAppContext(),
                MyApplication.getAppContext().getPackageName() + ".fileprovider", imageFile);

        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "\n" + getString(R.string.cyrivik_calculator)
                        + "\nhttps://play.google.com/store/apps/details?id=com.melsavik");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.check_out_this_great_app_));
        // let the receiving app read the image
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The visibilities can be restored right after the chooser is launched because the bitmap
        // was already captured above.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.share_results)));

        // restore banner visibilities
        bannerAd.setVisibility(bannerVisibility);
        rectangleAd.setVisibility(rectVisibility);

        LogUtils.logEvent("share");
    }

    /**
     * Decides between a number and a word. Text that parses as an int is searched directly as a
     * value; anything else, including numbers outside the int range such as 3000000000, is scored
     * as a new word. Empty text shows a toast and blinks the field.
     */
    private void onSearchClicked() {
        String textValue = wordInput.getText().toString();
        appendLog("Click button textValue = "+textValue+""
                +", textFeild1 = "+wordInput);

        if (!textValue.isEmpty()) {
            try {
                // Used only as a parse test; a NumberFormatException or any other exception sends
                // the text to the word path in the catch block.
                Integer.valueOf(textValue);

                appendLog("Text is a number");
                // The list and button stay unclickable until onSearchFinished re-enables them for
                // the current search.
                resultList.setClickable(false);
                calcButton.setClickable(false);
                // A SearchResult built from the number alone, with empty strings and -1 for the
                // other fields.
                SearchResult searchWord = new SearchResult(textValue, "", "", -1);
                working = true;
                startWorkingAnimation();
                runSearch(searchWord, languageSpinner.getSelectedItemPosition());
                working = false;
            } catch (Exception e) {
                // not a number: add the text as a new word
                searchCount++;
                int playTimes = prefs.getInt("LoadTimesCounter", 0);
                // An interstitial shows when it is loaded, this is the 3rd or a 7th, 14th, 21st
                // and so on counted submission, and the app has been launched more than once. When
                // it is not loaded a load starts and the increment is undone, so submissions made
                // while no ad is ready do not advance the schedule.
                if (interstitialAd.isLoaded() && (searchCount == 3 || searchCount % 7 == 0) && playTimes > 1) {
                    interstitialAd.show(this);
                } else {
                    if (!interstitialAd.isLoaded()) {
                        interstitialAd.load(this);
                        searchCount--;
                    }
                }

                appendLog("Text is valid");
                addCurrentWord();
            }

        } else {
            appendLog("Click button textValue is empty, textFeild1 = "+wordInput);
            Toast.makeText(this, R.string.you_need_to_enter_some_text_, Toast.LENGTH_SHORT).show();
            shakeInputField();
        }

        // show the other app's button
        int countPlay = prefs.getInt("CountPlay", 0);
        // The LLbuttCC promotion shows when the table has fewer than two rows and CountPlay is a
        // multiple of 7; a missing CountPlay reads as 0, which counts as a multiple, so with no
        // stored value it appears whenever the table is short.
        if (wordList.size() < 2 && countPlay % 7 == 0) {
            findViewById(R.id.LLbuttCC).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.LLbuttCC).setVisibility(View.GONE);
        }
    }

    /**
     * Imports words from a notification's words extra, a JSON array of objects with method and
     * word fields. A Handler on the current thread's looper handles one object per message: it
     * removes the first element, maps its method to a spinner position and calls addItem. The
     * Runnable given to addItem sends the next message when run, while elements remain, so each
     * word is queued behind the one before it.
     */
    private void handleMatchNotification(Bundle extras) {
        String words = extras.getString("words");
        final JsonArray parsed = JsonParser.parseString(words).getAsJsonArray();

        handler = new Handler(new Handler.Callback() {

            // Accepts only the four Hebrew method names and returns their spinner positions 2 to
            // 5; null is treated as an empty string and, like any other name, is logged and yields
            // -1.
            private int toMethodIndex(String method) {
                String name = method;
                if (name == null)
                    name = "";

                switch (name) {
                    case "hebrew": return 2;
                    case "hebrewO": return 3;
                    case "hebrewZ": return 4;
                    case "hebrewS": return 5;
                    default:
                        LogUtils.logException(new Exception("Not set the right method name, method_ = " + method));
                        return -1;
                }
            }

            @Override
            public boolean handleMessage(Message msg_) {
                // remove(0) consumes the element, so parsed.size() counts the words still waiting.
                JsonObject wordInfo = parsed.remove(0).getAsJsonObject();

				/* 0 - english, 1 - english_o, 2 - hebrew, 3 - hebrew_o, 4 - hebrew_z, 5 - hebrew_s */
                final String method = wordInfo.get("method").getAsString();
                String textValue = wordInfo.get("word").getAsString();
                int methodIndex = toMethodIndex(method);

                // An unknown method skips this element and sends the next message at once, since
                // no addItem Runnable will do it.
                if (methodIndex == -1) {
                    // pop the next item (if there is any)
                    if (handler != null &&  parsed.size() > 0)
                        handler.sendEmptyMessage(1); // 1 = just a random number

                    return false;
                }

                // Uses the spinner's label at that position as the category, the same text
                // addCurrentWord takes from the selected item.
                String category = languageSpinner.getItemAtPosition(methodIndex).toString();
                addItem(textValue, category, methodIndex, new Runnable() {
                    @Override
                    public void run() {
                        // pop the next item (if there is any)
                        if (handler != null &&  parsed.size() > 0)
                            handler.sendEmptyMessage(1); // 1 = just a random number
                    }
                });
                // Returning false lets the Handler's own handleMessage run as well, which for a
                // plain Handler does nothing.
                return false;
            }
        });
        handler.sendEmptyMessage(1);
    }

    /**
     * Must run before setupListeners, which registers dataObserver on resultAdapter.
     */
    private void initResultList() {
        resultAdapter = new ResultAdapter(this,
                R.layout.result, wordList);

        resultList = findViewById(R.id.listView1);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * The remote flag isRectangleEnabled can force AdSize.BANNER for every request.
     */
    private void updateAdSize(AdSize adSize_) {
        if (!MyApplication.getRemoteConfig().getBoolean("isRectangleEnabled"))
            adSize_ = AdSize.BANNER;

        // AdSize constants are compared by reference, which works because only AdSize.BANNER and
        // AdSize.MEDIUM_RECTANGLE are passed in; a repeated size returns before touching any view.
        // With isRectangleEnabled false, a MEDIUM_RECTANGLE request has already become BANNER
        // above and shows the banner.
        if (this.adSize == adSize_)
            return;

        if (adSize_ == AdSize.BANNER) {
            // show banner
            bannerAd.setVisibility(View.VISIBLE);

            rectangleAd.setVisibility(View.GONE);
        } else {
            // show rectangle
            bannerAd.setVisibility(View.GONE);

            rectangleAd.setVisibility(View.VISIBLE);
        }

        this.adSize = adSize_;
    }

    /**
     * Builds the rate-us prompt inside FL_rate_us with launch-count and install-time minimums from
     * remote config, then shows it one second later if show_rate_us is true. Each listener
     * outcome, dismiss, rate or feedback, logs an event and hides the container again.
     */
    private void initRateUs() {

        RateUsListener rateUsListener =
                new RateUsListener() {
                    @Override
                    public void onDismissed(boolean dontAskAgain) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("dont_ask_again", dontAskAgain);
                        LogUtils.logEventWithParams("RateUs_dismissed_tapped", bundle);
                        ViewGroup frameLayoutRateUs = findViewById(R.id.FL_rate_us);
                        frameLayoutRateUs.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRate() {
                        // Rating opens WebDialog with localized texts and the primary color, then
                        // the prompt container is hidden.
                        WebDialog.show(MainActivity.this,
                                getString(R.string.rate_us),
                                getString(R.string.tell_others),
                                getString(R.string.continue_),
                                getString(R.string.on_google_play),
                                getString(R.string.click_here),
                                getString(R.string.cancel),
                                getString(R.string.thank_you),
                                getResources().getColor(R.color.colorPrimary), 5);

                        ViewGroup frameLayoutRateUs = findViewById(R.id.FL_rate_us);
                        frameLayoutRateUs.setVisibility(View.GONE);
                        LogUtils.logEvent("RateUs_rate_tapped");
                    }

                    @Override
                    public void onFeedback() {
                        LogUtils.logEvent("RateUs_feedback_tapped");

                        // Feedback opens an ACTION_VIEW intent on the email string resource,
                        // started only when rateUs.canHandle reports an app can take it; the
                        // container is hidden either way.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.email)));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

                        if (rateUs.canHandle(i))
                            startActivity(i);

                        ViewGroup frameLayoutRateUs = findViewById(R.id.FL_rate_us);
                        frameLayoutRateUs.setVisibility(View.GONE);
                    }
                };


        long minInstallDays = MyApplication.getRemoteConfig()
                .getLong("rateUsMinimumInstallTime");
        // The remote value is read as a long and narrowed to int for the builder.
        int minInstallUses = (int)(MyApplication.getRemoteConfig()
                .getLong("rateUsMinimumAppLaunches"));


        // The container is made visible here, before the show_rate_us check, and stays visible
        // until a listener hides it.
        ViewGroup frameLayoutRateUs = findViewById(R.id.FL_rate_us);
        frameLayoutRateUs.setVisibility(View.VISIBLE);

        rateUs = new RateUsPopup.Builder(this)
                .setMinimumLaunches(minInstallUses)
                .setMessage(R.string.rate_us_msg)
                .setDontAskText(R.string.dont_ask)
                .setFeedbackText(R.string.feedback)
                .setNoThanksText(R.string.no_tnx)
                .setRateText(R.string.rate)
                .setContainer(frameLayoutRateUs)
                .setListener(rateUsListener)
                .setMinimumInstallTime(minInstallDays)
                .setEnabled(true)
                .build()
                .register();



        // Registration above happens regardless; this remote flag only controls whether the prompt
        // is shown now.
        if (!MyApplication.getRemoteConfig().getBoolean("show_rate_us"))
            return;

        // The DayNight theme is set just for the prompt: show runs one second later and
        // Theme_Example is set again one second after that, each step skipped if the activity is
        // going away.
        setTheme(R.style.Theme_AppCompat_DayNight_DarkActionBar); // temporary
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed())
                    return;

                rateUs.show();

                // set previous theme again
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed())
                            return;

                        setTheme(R.style.Theme_Example);
                    }
                }, 1000);
            }
        }, 1000);
    }

    private void updateCompareData(SearchResult[][] compared_) {
        // Replaces the comparison rows that compareAdapter shows under the four categories.
        compareAdapter.setData(compared_);
    }

    final void appendLog(String logText) {
        // Appends to logBuffer only; nothing is written to the system log.
        logBuffer.append("\n\n").append(logText);
    }

    private void trackDialog(AlertDialog dialog) {
        // Keeps the dialog for dismissal in onDestroy; dialogs closed earlier are not removed from
        // the list.
        dialogs.add(dialog);
    }

    /**
     * Sets up everything the later onCreate steps depend on: the database, comparisonCategories
     * before compareAdapter is built from them, prefs, views, the sliding menu, ads and the tip.
     * It also counts launches in LoadTimesCounter, which onSearchClicked uses to hold back
     * interstitials on the first launch.
     */
    private void initViews() {
        createDatabase();

        comparisonCategories = new ComparisonCategory[] {
                new ComparisonCategory(getString(R.string.comparison_with_the_bible), View.INVISIBLE),
                new ComparisonCategory(getString(R.string.comparison_with_the_bible_), View.INVISIBLE),
                new ComparisonCategory(getString(R.string.comparison_with_full_bible_verses), View.INVISIBLE),
                new ComparisonCategory(getString(R.string.comparison_with_common_words), View.INVISIBLE),
        };

        calcButton = findViewById(R.id.button1);
        interstitialAd = new InterstitialHelper();
        interstitialAd.load(this);

        // prefs is assigned here, so initLanguageSpinner, setupListeners and initRateUs must run
        // after initViews.
        prefs = getSharedPreferences(sharedPrefsName, MODE_PRIVATE);

        wordInput = findViewById(R.id.editText1);

        wordInput.setBackgroundResource(android.R.drawable.editbox_background_normal);

        resultList = findViewById(R.id.listView1);


        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        languageSpinner = findViewById(R.id.spinner1);
        // Created once and released in onDestroy; playSound starts it on each color match.
        soundPlayer = MediaPlayer.create(this, R.raw.water2);


        // Hebrew locales, reported as he or the older iw code, put the sliding menu on the right;
        // any other language puts it on the left.
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        if (currentLanguage.contains("he") || currentLanguage.contains("iw"))
            getSlidingMenu().setMode(SlidingMenu.RIGHT);
        else
            getSlidingMenu().setMode(SlidingMenu.LEFT);

        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setFadeDegree(0.35f);
        // Behind offset by screen size class: small 60, normal 80, large 100, and anything else,
        // including xlarge, 120.
        int screenLayout = (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL)
            getSlidingMenu().setBehindOffset(60);
        else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            getSlidingMenu().setBehindOffset(80);
        else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
            getSlidingMenu().setBehindOffset(100);
        else
            getSlidingMenu().setBehindOffset(120);
        getSlidingMenu().setSlidingEnabled(true);
        setBehindContentView(R.layout.statictica);

        // content of the sliding menu
        View aboutSlidingMenu = getSlidingMenu();


        // Views of the behind layout are found through the sliding menu, not through the
        // activity's content view.
        wordAndValueText = aboutSlidingMenu.findViewById(R.id.TVwordAndValueS);
        wordAndValueText.setSelected(true);

        compareList = aboutSlidingMenu.findViewById(R.id.ELVcompare);

        // Starts with four null rows, one per category, until updateCompareData supplies a search
        // result.
        compareAdapter = new CompareAdapter(this,new SearchResult[4][], comparisonCategories);
        compareList.setAdapter(compareAdapter);

        // initialize ads
        initAds();
        // Requests the rectangle layout up front, so the rectangle slot is visible even before
        // either ad loads, unless remote config turns rectangles off.
        updateAdSize(AdSize.MEDIUM_RECTANGLE);

        // The tip is posted to resultList so it runs after the list has been attached and laid
        // out.
        if (VersePopup.shownCount == 0) {
            tipsHelper = new VersePopup();
            resultList.post(new Runnable() {
                @Override
                public void run() {
                    tipsHelper.showTip(MainActivity.this, resultList);
                }
            });
        }

        // Loads the sliding menu's own banner, separate from the two created in initAds.
        loadBannerWithRetry();

        // Counts every initViews run, which includes the restarts made by changeLanguage and by
        // clearing the table.
        int playTimes = prefs.getInt("LoadTimesCounter", 0);
        ++playTimes;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("LoadTimesCounter", playTimes); // value to store
        editor.apply();
    }

    /**
     * Wires every listener; it needs resultAdapter from initResultList and compareAdapter from
     * initViews.
     */
    private void setupListeners() {
        compareList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent_, View v, int groupPosition, int childPosition, long id) {
                final SearchResult childItem = (SearchResult) compareAdapter.getChild(groupPosition, childPosition);
                VersesDialog versesDialog = new VersesDialog(MainActivity.this);
                // With count > 0, verses are loaded from the database by the child's column,
                // and value must parse as an int. verseCount == -1 rows open only if they already
                // carry related words.
                if (childItem.count > 0) {
                    // childPosition picks the database column, and the child's value is parsed as
                    // an int and passed as the key looked up in that column.
                    String columnName = BibleDatabase.columnNameFor(childPosition);
                    childItem.relatedWords = dbHelper.getVersesByColumn(Integer.valueOf(childItem.value), columnName);
                    versesDialog.showVerses(childItem, compareList, MainActivity.this);
                    // track the dialog so we can get rid of it before the activity dies
                    trackDialog(versesDialog._simpleProgressDialog);
                } else if (childItem.verseCount == -1 && childItem.relatedWords.size() > 0) {
                    versesDialog.showVerses(childItem, compareList, MainActivity.this);
                    // track the dialog so we can get rid of it before the activity dies
                    trackDialog(versesDialog._simpleProgressDialog);
                }
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });
        compareList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent_, View v, int groupPosition, long id) {
                // The verses tip appears on the first click of either of the first two groups and
                // then no more, because the preference is cleared right after.
                boolean showVersesTip = prefs.getBoolean("show verses tip", true);

                if (groupPosition < 2 && showVersesTip) {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.tip))
                            .setMessage(getString(R.string.verses_tip))
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();

                    trackDialog(dialog);

                    prefs.edit().putBoolean("show verses tip", false).apply();
                }

                // Returning true consumes the click and keeps the group closed, so a group opens
                // only when its state is GONE.
                return comparisonCategories[groupPosition].state != View.GONE;
            }


        });
        compareList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding a different group collapses the one
                // recorded in expandedGroup.
                if ((expandedGroup != -1) && (groupPosition != expandedGroup)) {
                    compareList.collapseGroup(expandedGroup);
                }

                expandedGroup = groupPosition;
            }

        });


        // search when the user presses the search or center key
        wordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Only key-down events of DPAD_CENTER and SEARCH run onSearchClicked and are consumed;
        // every other key, and every key-up, goes on to the EditText.
        wordInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the search or center key
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            onSearchClicked();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The AdSize.MEDIUM_RECTANGLE ad shows only while the table is empty and
                // rectangleLoaded is set; any row, or no rectangle, falls back to AdSize.BANNER.
                if ((resultAdapter.getCount() == 0) && rectangleLoaded)
                    updateAdSize(AdSize.MEDIUM_RECTANGLE);
                else
                    updateAdSize(AdSize.BANNER);
            }
        };
        resultAdapter.registerDataSetObserver(dataObserver);

        // A row starts a search only while resultList is clickable, which is cleared when a search
        // starts and restored by onSearchFinished; the value must parse as an int of at least 0. A
        // negative value shows a toast, and a non-numeric one shows bad_result and is logged.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent_, View view, int position, long id) {
                /****** The word in the list box is clicked ******/
                LogUtils.logEvent("word_clicked");
                try {
                    if (resultList.isClickable() && Integer
                            .valueOf(((SearchResult) parent_.getItemAtPosition(position)).value) >= 0) {
                        resultList.setClickable(false);
                        calcButton.setClickable(false);

                        // The row's own progress bar is kept in loadingBar so onSearchFinished can
                        // hide it.
                        loadingBar = view.findViewById(R.id.PBstaticLoading);
                        loadingBar.setVisibility(View.VISIBLE);

                        runSearch(((SearchResult) parent_.getItemAtPosition(position)), languageSpinner.getSelectedItemPosition());
                    }else if (resultList.isClickable()){
                        Toast.makeText(MainActivity.this, R.string.the_result_must_be_larger_than_1_, Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException e) {
                    // toast message to non-integer value
                    Toast.makeText(MainActivity.this, R.string.bad_result_, Toast.LENGTH_SHORT).show();
                    LogUtils.logException(e);
                }
            }
        });

        // While a search runs the list is unclickable, and consuming ACTION_MOVE then stops it
        // from scrolling; every other event, and every event while clickable, passes on.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE && !resultList.isClickable();
            }
        });

        // A long press opens a two-button dialog: positive copies the row's two texts joined by a
        // space to the clipboard, negative toasts the deletion and collapses and removes the row
        // through deleteItem.
        resultList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent_, final View view,
                                           final int position, long id) {
                LogUtils.logEvent("word long clicked");
                DialogInterface.OnClickListener dialogClickListener
                        = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Delete button clicked
                                Toast.makeText(view.getContext(), ((TextView) view.findViewById(R.id.textView2))
                                        .getText().toString() + getString(R.string._deleted), Toast.LENGTH_SHORT).show();
                                deleteItem(view, position);
                                break;

                            case DialogInterface.BUTTON_POSITIVE:
                                // Copy button clicked
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(getString(R.string.clipboard),
                                        ((TextView) view.findViewById(R.id.textView1))
                                        .getText().toString() + " " + ((TextView) view.findViewById(R.id.textView2)).getText().toString());
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(view.getContext(), getString(R.string.clipboard), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                };

                // Dialog creator
                AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(R.string.select)
                        .setPositiveButton(R.string.copy_to_clipboard, dialogClickListener)
                        .setNegativeButton(R.string.delete, dialogClickListener)
                        .show();

                trackDialog(dialog);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        calcButton.setOnClickListener(new View.OnClickListener() {
            /****** button is clicked ******/
            public void onClick(View v) {
                onSearchClicked();
            }

        });

        // Opens a store page for another app; any Throwable, such as ActivityNotFoundException
        // when nothing handles market links, is swallowed.
        findViewById(R.id.LLbuttCC).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://details?id=com.example.countrycity"));
                    startActivity(launchIntent);
                } catch (Throwable e) {}
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent_, View view,
                                       int position, long id) {
                // Every selection is saved as LastLang, which initLanguageSpinner restores on the
                // next start.
                SharedPreferences.Editor edittor = prefs.edit();
                edittor.putInt("LastLang", languageSpinner.getSelectedItemPosition());
                edittor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent_) {
            }

        });

        // cancel running animations while the list scrolls
            resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Whenever the first visible row is not the top one, running list animations are
                // cancelled and the list is marked as having transient state; a NoSuchMethodError,
                // thrown where those View methods are missing, is logged and the cancels are
                // repeated without them.
                public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem!=0) {
                        try {
                            listView.setHasTransientState(true);
                            listView.clearAnimation();
                            shakeAnimation.cancel();
                            resultList.animate().cancel();
                        } catch (NoSuchMethodError e) {
                            LogUtils.logException(e);
                            listView.clearAnimation();
                            shakeAnimation.cancel();
                            try {
                                resultList.animate().cancel();
                            } catch (NoSuchMethodError ignored) {}
                        }
                    }
                }

                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                }
            });

    }

    /**
     * Colors at most one row or pair per call. It finds the first row whose color is -1, then the
     * first other row with the same value: if that row is also -1, both get a fresh random color
     * that no row uses yet; otherwise the uncolored row copies its color. For example, with values
     * [26, 13, 26] and colors [-1, -1, C], row 0 takes C and row 1 stays -1 until a row valued 13
     * arrives.
     */
    void assignColors() {

        Boolean changeMade = false;

        for (int i = 0; i < resultAdapter.getCount(); i++) {
            if (resultAdapter.getItem(i).color == -1) {
                for (int j = 0; j < resultAdapter.getCount(); j++) {

                    if (resultAdapter.getItem(j).value
                            .equals(resultAdapter.getItem(i)
                                    .value)
                            && i != j) {

                        if (resultAdapter.getItem(j).color == resultAdapter.getItem(i).color) {
                            // pick a random color that no item uses yet
                            int color;
                            // Rolls random colors until one is used by no row; a collision
                            // replaces the candidate with the constant 0xffffb9f4, which the while
                            // condition takes as a signal to roll again.
                            do {
                                color = this.randomColor();
                                for (int x = 0; x < resultAdapter.getCount(); x++) {
                                    if (resultAdapter.getItem(x).color == color) {
                                        color = 0xffffb9f4;
                                        break;
                                    }
                                }
                            } while (color == 0xffffb9f4 && color != -1);

                            float[] hsv = new float[3];
                            Color.colorToHSV(color, hsv);
                            // The darker variant scales the HSV value by 0.8, for example 1.0
                            // becomes 0.8, and is used for the pressed and focused states.
                            hsv[2] *= 0.8f; // value 80% of the color
                            int color2 = Color.HSVToColor(hsv);

                            // backgrounds for the normal, pressed and focused states
                            ColorDrawable colorDraw = new ColorDrawable(color);
                            ColorDrawable colorDrawG = new ColorDrawable(color2);
                            ColorDrawable aColorDrawable = new ColorDrawable(
                                    color2);

                            // StateListDrawable returns the first state set that matches, so the
                            // empty default set has to be added last or it would hide the pressed
                            // and focused entries.
                            StateListDrawable stateListDraw = new StateListDrawable();
                            stateListDraw.addState(
                                    new int[] { android.R.attr.state_pressed },
                                    colorDrawG);
                            stateListDraw.addState(
                                    new int[] { android.R.attr.state_focused },
                                    aColorDrawable);
                            stateListDraw.addState(new int[] {}, colorDraw);

                            StateListDrawable stateListDraw2 = new StateListDrawable();
                            stateListDraw2.addState(
                                    new int[] { android.R.attr.state_pressed },
                                    new ColorDrawable(color2));
                            stateListDraw2.addState(
                                    new int[] { android.R.attr.state_focused },
                                    new ColorDrawable(color2));
                            stateListDraw2.addState(new int[] {}, new ColorDrawable(
                                    color));

                            // Each row gets its own StateListDrawable because a Drawable keeps
                            // per-view state and should not be shared between two views. With
                            // colorsMatch off nothing is painted, yet the sound still plays and
                            // the scan still stops.
                            if (colorsMatch) {
                                resultAdapter.getItem(j).background = stateListDraw2;

                                resultAdapter.getItem(i).background = stateListDraw;

                                resultAdapter.getItem(j).color = color;
                                resultAdapter.getItem(i).color = color;
                            }
                            if (soundEnabled)
                                this.playSound();

                            changeMade = true;
                            break;

                        } else {

                            // paint the new word
                            if (colorsMatch) {
                                // The uncolored row takes row j's color and a state list built
                                // from it, with the same darker shade for pressed and focused.
                                resultAdapter.getItem(i).color
                                        = resultAdapter.getItem(j).color;

                                float[] hsv = new float[3];
                                Color.colorToHSV(
                                        resultAdapter.getItem(j).color, hsv);
                                hsv[2] *= 0.8f; // value 80% of the color
                                int color2 = Color.HSVToColor(hsv);

                                // backgrounds for the normal, pressed and focused states
                                ColorDrawable colorDraw = new ColorDrawable(
                                        resultAdapter.getItem(j).color);
                                ColorDrawable colorDrawG = new ColorDrawable(
                                        color2);
                                ColorDrawable aColorDrawable = new ColorDrawable(
                                        color2);

                                StateListDrawable stateListDraw = new StateListDrawable();
                                stateListDraw.addState(new int[] { android.R.attr.state_pressed }, colorDrawG);
                                stateListDraw.addState(new int[] { android.R.attr.state_focused }, aColorDrawable);
                                stateListDraw.addState(new int[] {}, colorDraw);
                                resultAdapter.getItem(i).background = stateListDraw;

                            }
                            if (soundEnabled)
                                this.playSound();

                            changeMade = true;
                            break;
                        }
                    }
                }
            }
            // Stops after the first change, so only one match is handled per call.
            if (changeMade)
                break;

        }

    }

    /**
     * Lists Bible words whose value equals word.value, reading biblelistfinal for position 2 and
     * biblewithoutfinal for any other position. Each line is split on '~' into word and value,
     * repeats are skipped with contains, and each hit becomes a SearchResult carrying the search's
     * value and category. With no hits the list holds one placeholder row with the
     * no_words_was_found text.
     */
    public List loadWordsFromBible(final SearchResult word,
                                   int position_) {
        InputStream inputStream;
        if (position_ != 2)
            inputStream = getResources().openRawResource(
                    R.raw.biblewithoutfinal);
        else
            inputStream = getResources().openRawResource(R.raw.biblelistfinal);

        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line;

        List<SearchResult> wordsList = new ArrayList<>();

        try {
            for (line = bufferedReader.readLine(); line != null; line = bufferedReader
                    .readLine()) {

                String[] data = line.split("~");
                if (data[1].equals(word.value)
                        && !wordsList.contains(new SearchResult(word.value, data[0], word.category, -1))) {
                    wordsList.add (new SearchResult(word.value, data[0],
                            word.category, -1));
                }

            }
            bufferedReader.close();
        } catch (IOException e) {
            LogUtils.logException(e);
        }

        if (wordsList.size() > 0) {
            return wordsList;
        } else {
            wordsList.add(new SearchResult("", getString(R.string.no_words_was_found), "", -1));
        }

        return wordsList;
    }

    /**
     * Puts one computed word into the table. A "0" anywhere in listOfWords rejects the input
     * unless the text has a '-' and more than one character, so a word with no scorable letters is
     * refused while a subtraction that nets 0 is kept; a rejection toasts and blinks the spinner.
     */
    public void addWordToTable(String textValue,
                               String categorySpinner, int position_, List listOfWords) {
        appendLog("continueAddItem word = "+textValue+", listOfWords = "+listOfWords);
        if (listOfWords.contains("0") && (!(textValue.contains("-") && textValue
                .length() > 1))) {
            Toast.makeText(this, R.string.please_enter_valid_input_, Toast.LENGTH_SHORT).show();

            Animation a = new AlphaAnimation(1.00f, 0.00f);
            a.setDuration(300);
            a.setInterpolator(new LinearInterpolator());
            a.setRepeatCount(4);
            a.setRepeatMode(Animation.REVERSE);
            languageSpinner.startAnimation(a);

        } else {

            // Spinner positions 2 to 5 map to Hebrew list indexes 0 to 3 and positions 0 to 1 map
            // directly to the English list; for example position 4 picks index 2, the
            // calculateHebrewValue result.
            String value;
            if (position_ > 1)
                value = (String) listOfWords.get(position_ - 2);
            else
                value = (String) listOfWords.get(position_);

            // Notify-on-change is switched on just for this insert, so it fires dataObserver, then
            // switched off, so later direct edits of wordList need an explicit
            // notifyDataSetChanged.
            resultAdapter.setNotifyOnChange(true);
            resultAdapter.insert(new SearchResult(value, textValue, categorySpinner, position_), 0);
            resultAdapter.setNotifyOnChange(false);

            // The new row is adapter position 0; child indexes count from the first visible row,
            // so while the list is scrolled down no child is the new row.
            View firstItem = resultList.getChildAt(-resultList.getFirstVisiblePosition());
            Animation aAnimation = createSlideAnimation();

            if (firstItem != null) {
                firstItem.setAnimation(aAnimation);
                firstItem.startAnimation(aAnimation);

            }
            // The pressangain hint appears when the table reaches exactly two rows.
            if (wordList.size() == 2)
                Toast.makeText(this, R.string.pressangain, Toast.LENGTH_LONG)
                        .show();

            // Colors run after the insert so the new top row can be paired with an earlier row of
            // equal value.
            assignColors();
            appendLog("textFeild1 cleared");
            // The input is cleared and the soft keyboard hidden only after a successful add; a
            // rejected input stays in the field.
            wordInput.setText("");
            View view = this.getCurrentFocus();
            if (view != null) {
                IBinder mBinder = view.getWindowToken();
                if (mBinder != null) {
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mBinder,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            // scroll to top of the list every time you add a new word
            resultList.smoothScrollToPosition(0);

            // The word is stored with letters replaced by normalizeFinalLetters, an English flag
            // for positions 0 and 1, and a copy of the value list, so later changes to listOfWords
            // do not reach the repository.
            WordRepository.addWord(position_ < 2, normalizeFinalLetters(textValue), new ArrayList<>(listOfWords));


            // Logs a search event whose method parameter comes from methodName.
            Bundle params = new Bundle();
            params.putString("method", methodName(position_));
            LogUtils.logEventWithParams("search", params);
        }
    }

    /**
     * Builds a light random color: three random channels are each averaged with the Color.RED,
     * Color.GREEN and Color.BLUE constants, converted to HSV, and the saturation is replaced by a
     * random value from 0.08 up to 0.20, for example 0.5 from Math.random gives 0.14.
     */
    public int randomColor() {
        Random rnd = new Random();
        //Generating random colors
        int red = rnd.nextInt(256);
        int green = rnd.nextInt(256);
        int blue = rnd.nextInt(256);

        int pastelColor = Color.rgb((red + Color.RED) / 2, (green + Color.GREEN) / 2, (blue + Color.BLUE) / 2);
        // Making pastel color
        float[] hsvArray = {0, 0, 0};
        Color.colorToHSV(pastelColor, hsvArray);

        // random low saturation for a light color
        hsvArray[1] = (float) (Math.random() * 0.12 + 0.08);


        return Color.HSVToColor(hsvArray);
    }

    /**
     * Returns the method values as strings in spinner order: for English the text is lower-cased
     * with Locale.US and gives standard then ordinal; for Hebrew it gives standard, ordinal,
     * zero-dropped and single digit. The Hebrew standard value uses HebNum or HebNumSmall
     * depending on hebrewFinalForms.
     */
    public List calculateAll(String textValue, int position_) {
        List list = new ArrayList<>();

        if (position_ < 2) {
            String[] ENG = getResources().getStringArray(R.array.Eng);
            String[] NUM_ENG = getResources().getStringArray(R.array.EngNum);

            textValue = textValue.toLowerCase(Locale.US);

            /* standard cyrivik value for English */
            list.add(0, calculateCyrivik(textValue, ENG, NUM_ENG));

            /* ordinal value for English */
            list.add(1, calculateOrdinalValue(textValue, ENG));

        } else {
            String[] HEB = getResources().getStringArray(R.array.Heb);

            String[] HEB_0;
            if (hebrewFinalForms)
                HEB_0 = getResources().getStringArray(R.array.HebNum);
            else
                HEB_0 = getResources().getStringArray(R.array.HebNumSmall);

            /* standard cyrivik value for Hebrew */
            list.add(0, calculateCyrivik(textValue, HEB, HEB_0));


            /* ordinal value for Hebrew */
            list.add(1, calculateOrdinalValue(textValue,
                    getResources().getStringArray(R.array.Heb)));

            /* Hebrew value with the letters' zeros dropped */
            list.add(2, calculateHebrewValue(textValue));

            /* standard value reduced to a single digit */
            list.add(3,
                    reduceToDigit(calculateCyrivik(textValue, getResources()
                            .getStringArray(R.array.Heb), HEB_0)));
        }
        return list;
    }

    /**
     * Sums each matched letter's value cut to its leading digit: a value above 99 is divided by
     * 100 and one above 9 by 10, so 400 gives 4, 40 gives 4 and 7 stays 7. Signs follow the same
     * '-' and '+' rules as calculateCyrivik, and characters not in the Heb array add nothing.
     */
    public String calculateHebrewValue(String textValue) {
        String[] strArray2 = getResources().getStringArray(R.array.Heb);
        String[] HEB;
        if (hebrewFinalForms)
            HEB = getResources().getStringArray(R.array.HebNum);
        else
            HEB = getResources().getStringArray(R.array.HebNumSmall);


        // Splitting on the empty pattern yields one string per char, so each letter is compared on
        // its own.
        String[] str = textValue.split("");

        int HEBValue = 0;
        int minus = 0;

        for (String string : str) {
            if (string.equals("-") && plusMinusEnabled) {
                minus = 1;
                continue;
            } else if (string.equals("+")) {
                minus = 0;
                continue;
            }

            for (int i = 0; i < strArray2.length; i++)
                if (strArray2[i].equals(string)) {

                    int p = Integer.parseInt(HEB[i]);
                    if (p > 99)
                        p = p / 100;
                    else if (p > 9)
                        p = p / 10;
                    if (minus == 0)
                        HEBValue = HEBValue + p;
                    else
                        HEBValue = HEBValue - p;

                }
        }
        return String.valueOf(HEBValue);
    }

    /**
     * Adds each symbol's one-based position in strArray_m, so the entry at index 0 counts 1 and
     * the entry at index 9 counts 10; '-' and '+' switch the sign as in calculateCyrivik.
     */
    public String calculateOrdinalValue(String textValue,
                                        String[] strArray_m) {
        String[] str = textValue.split("");

        int ordinalValue = 0, minus = 0;
        for (String string : str) {

            if (string.equals("-") && plusMinusEnabled) {
                minus = 1;
                continue;
            } else if (string.equals("+")) {
                minus = 0;
                continue;
            }

            for (int i = 0; i < strArray_m.length; i++) {
                if ((strArray_m[i]).equals(string))
                    if (minus == 0)
                        ordinalValue = ordinalValue + (i + 1);
                    else
                        ordinalValue = ordinalValue - (i + 1);
            }
        }
        return String.valueOf(ordinalValue);
    }

    /**
     * Sums digits repeatedly until one digit remains, for example "-386": 3+8+6 = 17, then 1+7 =
     * 8, giving "-8". The minus sign is skipped by the failed parse but remembered, and it is
     * applied only while plusMinusEnabled; "0" gives "0".
     */
    public String reduceToDigit(String valueBy) {
        int minus = 0;
        if (valueBy.contains("-"))
            minus = 1;

        // The starting 10 does not matter: the do-while resets sum before it is tested.
        int sum = 10;

        do {

            String[] number = valueBy.split("");

            sum = 0;
            for (String num : number) {
                try {
                    int numInt = Integer.parseInt(num);
                    sum = sum + numInt;
                } catch (NumberFormatException e) {
                }
            }
            if (sum > 9)
                valueBy = String.valueOf(sum);

        } while (sum > 9);

        if (minus == 1 && plusMinusEnabled)
            return String.valueOf(sum * -1);
        else
            return String.valueOf(sum);
    }

    /**
     * Adds valueArray[i] for each character equal to strArray2[i], stopping at the first match per
     * character; a '-' while plusMinusEnabled makes later matches subtract until a '+' switches
     * back. For example, with letter values 1, 2 and 3, "ab-c" gives 1 + 2 - 3 = 0.
     */
    public String calculateCyrivik(String textValue,
                                    String[] strArray2, String[] valueArray) {
        String HEB_WORDS = "";
        String[] str = textValue.split("");
        String sums = "";
        int HEBValue = 0;
        int minus = 0;
        for (String string : str) {
            if (string.equals("-") && plusMinusEnabled) {
                minus = 1;
                continue;
            } else if (string.equals("+")) {
                minus = 0;
                continue;
            }

            for (int i = 0; i < strArray2.length; i++) {
                if ((strArray2[i]).equals(string)) {
                    if (minus == 0) {
                        HEBValue = HEBValue
                                + Integer.parseInt(valueArray[i]);
                    } else {
                        HEBValue = HEBValue
                                - Integer.parseInt(valueArray[i]);
                    }

                    sums = sums + " + " + valueArray[i];
                    HEB_WORDS = HEB_WORDS + " + " + strArray2[i];
                    break;
                }
            }
        }

        // Only the numeric total is returned.
        return String.valueOf(HEBValue);

    }

    public boolean getPlusMinusEnabled() {
        return plusMinusEnabled;
    }

    /**
     * Related words come from WordRepository using the minTimes preference, 2 when unset, and the
     * English flag for positions 0 and 1.
     */
    public List getRelatedWords(SearchResult word, int position_) {
        return WordRepository.getWordsByValue(word, prefs.getInt("minTimes", 2), position_ < 2);
    }

    /**
     * The about layout is set on the dialog's window after show, when that window exists,
     * replacing the default alert content; the store link becomes tappable through
     * LinkMovementMethod.
     */
    protected void showAboutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        trackDialog(dialog);

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.about);
        TextView txtView = window.findViewById(R.id.textView4);
        txtView.setText(Html
                .fromHtml("<a href=\"" + "https://play.google.com/store/apps/developer?id=ExampleDeveloper" + "\"> "
                        + getString(R.string.for_more_apps_visit_my_store) + "</a>"));
        txtView.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) window.findViewById(R.id.TV_version)).setText("3.48");
    }

    /**
     * May be called from any thread; all work is posted to the sliding menu's queue. The posted
     * runnable compares requestId with searchId when it runs, so a result for an older search is
     * dropped even if it arrives after a newer search started. A current result opens the menu,
     * shows "value : word", swaps in the comparison data and re-enables the list and the button.
     */
    void onSearchFinished(SearchResult[][] compared_,
                          SearchResult searchWord, final int requestId) {
        // show word and value
        final SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.post(new Runnable() {
            @Override
            public void run() {
                // check if the user is still interested in this result
                if (requestId != searchId)
                    return;

                slidingMenu.showMenu();
                wordAndValueText.setText(searchWord.value + " : " + searchWord.word);
                updateCompareData(compared_);
                // loadingBar is set only when a row click started a search; a typed number leaves
                // it as it was.
                if (loadingBar != null)
                    loadingBar.setVisibility(View.INVISIBLE);
                resultList.setClickable(true);
                calcButton.setClickable(true);
            }
        });
    }

    /**
     * Restores the last chosen method from LastLang; on first run it picks 0 when the default
     * locale language is en and 2 otherwise, and stores that choice.
     */
    public void initLanguageSpinner() {
        ArrayAdapter<CharSequence> adapter_lang_spinner = ArrayAdapter
                .createFromResource(this, R.array.planets_array,
                        android.R.layout.simple_spinner_item);

        adapter_lang_spinner
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter_lang_spinner);
        int last = prefs.getInt("LastLang", -1);
        if (last != -1) {
            languageSpinner.setSelection(prefs.getInt("LastLang", 0), true);
            languageSpinner.refreshDrawableState();

        } else {

            String defaultLanguage = Locale.getDefault().getLanguage();
            int lang = 2;
            if (defaultLanguage.equals("en"))
                lang = 0;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("LastLang", lang); // value to store
            editor.apply();

            languageSpinner.setSelection(prefs.getInt("LastLang", lang));

        }
    }

    /**
     * Shows a language picker with an empty first item, English and Hebrew, preselected from the
     * current locale. Choosing the other language asks for confirmation: yes calls changeLanguage,
     * while no or cancel puts the selection back. Picking the empty item or the current language
     * does nothing.
     */
    protected void showLanguageDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        trackDialog(dialog);

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.language);
        dialogLanguageSpinner = window.findViewById(R.id.lanspinner);
        final String[] mItems = new String[] { "", "English",
                getString(R.string.hebrew)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(window
                .getContext(), R.layout.spinner_style, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dialogLanguageSpinner.setAdapter(adapter);
        dialogLanguageSpinner.refreshDrawableState();

        final String currentLanguage = getResources().getConfiguration().locale
                .getLanguage();
        if (currentLanguage.contains("he") || currentLanguage.contains("iw"))
            dialogLanguageSpinner.setSelection(2);
        else
            dialogLanguageSpinner.setSelection(1);

        dialogLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent_, View view,
                                       int position_, long id) {
                if (position_ == 1
                        && (currentLanguage.contains("he") || currentLanguage
                        .contains("iw"))) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // BUTTON1 and BUTTON2 are the older names for the positive and
                                // negative buttons set below.
                                case DialogInterface.BUTTON1:

                                    //Yes button clicked
                                    Toast.makeText(parent_.getContext(),
                                            R.string.you_have_selected_english,
                                            Toast.LENGTH_SHORT).show();
                                    changeLanguage("en");
                                    break;

                                case DialogInterface.BUTTON2:

                                    // No button clicked
                                    parent_.setSelection(2);
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            calcButton.getContext());
                    builder.setMessage(
                            R.string.are_you_sure_you_want_to_change_the_language_to_english_)
                            .setPositiveButton(R.string.yes,
                                    dialogClickListener)
                            .setNegativeButton(R.string.no,
                                    dialogClickListener);

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (currentLanguage.contains("he")
                                    || currentLanguage.contains("iw"))
                                dialogLanguageSpinner.setSelection(2);
                            else if (currentLanguage.contains("en"))
                                dialogLanguageSpinner.setSelection(1);
                        }
                    });
                    trackDialog(builder.show());

                } else if (position_ == 2 && (currentLanguage.contains("en"))) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON1:

                                    // Yes button clicked
                                    Toast.makeText(parent_.getContext(),
                                            R.string.you_have_selected_hebrew,
                                            Toast.LENGTH_SHORT).show();
                                    changeLanguage("he");
                                    break;

                                case DialogInterface.BUTTON2:

                                    // No button clicked
                                    parent_.setSelection(1);
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            calcButton.getContext());
                    builder.setMessage(
                            R.string.are_you_sure_you_want_to_change_the_language_to_hebrew_)
                            .setPositiveButton(R.string.yes,
                                    dialogClickListener)
                            .setNegativeButton(R.string.no,
                                    dialogClickListener);

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (currentLanguage.contains("he")
                                    || currentLanguage.contains("iw"))
                                dialogLanguageSpinner.setSelection(2);
                            else if (currentLanguage.contains("en"))
                                dialogLanguageSpinner.setSelection(1);

                        }
                    });
                    trackDialog(builder.show());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent_) {

            }
        });

    }

    /**
     * Blinks wordInput: alpha 1 to 0 over 300 ms, reversed and repeated 4 more times, so five
     * passes take 1.5 seconds; the background switches to editbox_background for the duration and
     * back to the normal one at the end.
     */
    public void shakeInputField() {
        // blink the input field
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        a.setDuration(300);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(4);
        a.setRepeatMode(Animation.REVERSE);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                wordInput
                        .setBackgroundResource(android.R.drawable.editbox_background_normal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                wordInput
                        .setBackgroundResource(android.R.drawable.editbox_background);

            }
        });
        wordInput.startAnimation(a);
    }

    /**
     * Starts the MediaPlayer created in initViews; it must not run after onDestroy has released
     * that player.
     */
    public void playSound() {
        soundPlayer.start();
    }

    /**
     * Saves app_lang, updates the current resources' locale, then finishes and restarts the
     * activity so every view is rebuilt; attachBaseContext of the new instance applies the saved
     * language.
     */
    protected void changeLanguage(String lang_) {
        prefs.edit().putString("app_lang", lang_).apply();

        locale = new Locale(lang_);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        finish();
        startActivity(refresh);
    }

    /**
     * Runs before onCreate, so it opens the preferences itself. An empty app_lang keeps the system
     * locale, and an already matching language returns early without touching the configuration.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        SharedPreferences prefs = newBase.getSharedPreferences(sharedPrefsName,
                MODE_PRIVATE);
        String loc = prefs.getString("app_lang", "");

        if (loc.isEmpty())
            return;

        Resources res = newBase.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();

        Locale currentLocale = conf.locale;

        if (currentLocale != null && currentLocale.getLanguage().equals(loc))
            return;

        conf.locale = new Locale(loc);

        res.updateConfiguration(conf, dm);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * requestWindowFeature must come before setContentView. The status bar is colored through
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS after clearing translucency, then the init steps run in
     * dependency order and the launching intent is handled last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        setContentView(R.layout.activity_main);
        instance = this;

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#a276eb"));
        initViews();
        initLanguageSpinner();
        initResultList();
        setupListeners();
        initRateUs();
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Pads the root layout at the bottom by the action bar's height.
        findViewById(R.id.RelativeLayout1).setPadding(0, 0, 0,
                getActionBar().getHeight());

        return true;
    }

    /**
     * Releases what this activity owns: both AdViews, the sound player, pending notification
     * messages, the rate-us listener, the adapter observer and every tracked dialog. instance is
     * cleared first so nothing reaches the dying activity through it.
     */
    @Override
    public void onDestroy() {
        instance = null;

        if (bannerAd != null)
            bannerAd.destroy();
        if (rectangleAd != null)
            rectangleAd.destroy();
        if (soundPlayer != null)
            soundPlayer.release();

        super.onDestroy();
        if (handler != null) {
            // Without this, queued messages would keep adding notified words to a finished
            // activity; the null also stops the chained sends, which check handler first.
            handler.removeMessages(1);
            handler = null;
        }

        // drop the popup's listener so it no longer holds this activity
        if (rateUs != null) {
            rateUs.setListener(null);
            rateUs = null;
        }

        if (resultAdapter != null && dataObserver != null)
            resultAdapter.unregisterDataSetObserver(dataObserver);

        // hide the dialogs before dying
        for (Dialog d : dialogs)
            d.dismiss();
    }

    /**
     * An intent delivered to the running activity goes through the same one-time check in
     * handleIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Each branch records an action name for a menu analytics event, logged once per selection,
     * and also when the branch throws, before the exception is rethrown. Clear and the four
     * toggles are consumed here; every other item also falls through to
     * super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        String action = null;
        // the toggles and the clear action are consumed here, the rest go to super
        boolean consumed = false;
        // Rethrowing the Throwable needs no throws clause: Java's precise rethrow sees that the
        // try body throws no checked exceptions.
        try {
            if (item.getItemId() == R.id.action_settings) {
                action = "language";
                showLanguageDialog();


            } else if (item.getItemId() == R.id.action_share_app) {
                action = "share_app";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                getString(R.string.check_this_app)
                                        + " https://play.google.com/store/apps/details?id=com.melsavik");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));

                action = "share_app";
            } else if (item.getItemId() == R.id.action_statistica) {
                action = "statistic";
                startActivity(new Intent().setClass(this, Statistics.class));


            } else if (item.getItemId() == R.id.action_share) {
                action = "share";
                shareScreen();


            } else if (item.getItemId() == R.id.action_filter) {
                action = "word_filter";

                VersesDialog dialog = new VersesDialog(this);
                dialog.showWordsFilter(this);
                trackDialog(dialog._simpleProgressDialog);


            } else if (item.getItemId() == R.id.action_clear) {
                action = "listView_clear";
                // Clearing restarts the activity instead of emptying the list, so the fresh
                // instance starts with an empty wordList; the prompt appears only when the table
                // has rows.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON1:

                                //Yes button clicked
                                Intent refresh = new Intent().setClass(MainActivity.this,
                                        MainActivity.class);
                                startActivity(refresh);
                                Toast.makeText(getApplicationContext(),
                                        R.string.the_table_is_cleared,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                                break;

                            case DialogInterface.BUTTON2:

                                //No button clicked
                                break;
                        }
                    }
                };
                if (resultAdapter.getCount() > 0) {
                    AlertDialog dialog = new AlertDialog.Builder(calcButton
                            .getContext())
                            .setMessage(
                                    R.string.are_you_sure_you_want_to_clear_all_the_table_)
                            .setPositiveButton(R.string.clear_, dialogClickListener)
                            .setNegativeButton(R.string.no, dialogClickListener)
                            .show();
                    trackDialog(dialog);
                }
                consumed = true;

            } else if (item.getItemId() == R.id.formula) {
                action = "formulas";
                startActivity(new Intent().setClass(this, FormulaActivity.class));

            } else if (item.getItemId() == R.id.action_about) {
                action = "about";
                showAboutDialog();

            } else if (item.getItemId() == R.id.soundOffOn) {
                action = "match_sounds";

                // Each toggle flips the menu check, stores the new state and mirrors it in the
                // field, which onPrepareOptionsMenu reads back from the same key.
                if (item.isChecked()) {
                    item.setChecked(false);
                    toastMessage = getString(R.string.sound_is_off_);
                    soundEnabled = false;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("soundOffOn", false); // value to store
                    editor.apply();

                } else {
                    item.setChecked(true);
                    soundEnabled = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("soundOffOn", true); // value to store
                    editor.apply();
                    toastMessage = getString(R.string.sound_is_on_);
                }
                Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                consumed = true;

            } else if (item.getItemId() == R.id.colorsMatch) {
                action = "match_colors";
                if (item.isChecked()) {
                    item.setChecked(false);
                    toastMessage = getString(R.string.match_with_colors_off);
                    colorsMatch = false;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("colorsMatch", false); // value to store
                    editor.apply();
                } else {
                    item.setChecked(true);
                    colorsMatch = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("colorsMatch", true); // value to store
                    editor.apply();
                    toastMessage = getString(R.string.match_with_colors_on);
                }
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                consumed = true;


            } else if (item.getItemId() == R.id.hebShort) {
                action = "final_cases";
                // Switching hebrewFinalForms changes which value array the Hebrew methods use for
                // later words; rows already in the table keep their values.
                if (item.isChecked()) {
                    item.setChecked(false);
                    hebrewFinalForms = false;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("hebShort", false); // value to store
                    editor.apply();
                    dialogTitle = getString(R.string.final_case_disable);
                    toastMessage = getResources().getString(
                            R.string.final_case_disable_now_40_50_90_20_80);
                } else {
                    item.setChecked(true);
                    hebrewFinalForms = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("hebShort", true); // value to store
                    editor.apply();
                    dialogTitle = getString(R.string.final_case_enable);
                    toastMessage = getResources().getString(
                            R.string.final_case_enable_now_600_700_900_500_800);
                }
                // setCancelable(false) means the explanation can only be closed with OK.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(toastMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                null).setTitle(dialogTitle);
                AlertDialog alert = builder.create();
                trackDialog(alert);
                alert.show();
                consumed = true;


            } else if (item.getItemId() == R.id.PlusAndMinus) {
                action = "plus_and_minus";
                // Turning plus and minus off makes '-' an ordinary symbol in every calculation and
                // drops the sign in reduceToDigit.
                if (item.isChecked()) {
                    item.setChecked(false);
                    plusMinusEnabled = false;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PlusAndMinus", false); // value to
                    // store
                    editor.apply();
                    dialogTitle = getString(R.string.plus_and_minus_deactivated_title);
                    toastMessage = getResources().getString(R.string.plus_and_minus_deactivated);

                } else {
                    item.setChecked(true);
                    plusMinusEnabled = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PlusAndMinus", true); // value to store
                    editor.apply();
                    dialogTitle = getString(R.string.plus_and_minus_activated);
                    toastMessage = getString(R.string.operations_between_words);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(toastMessage).setCancelable(false)
                        .setPositiveButton(R.string.ok, null)
                        .setTitle(dialogTitle);
                AlertDialog alert = builder.create();
                trackDialog(alert);
                alert.show();
                consumed = true;

            }

            if (action != null) {
                Bundle params = new Bundle();
                params.putString("action", action);
                LogUtils.logEventWithParams("menu", params);
            }

            if (consumed)
                return true;
        } catch (Throwable e) {
            if (action != null) {
                Bundle params = new Bundle();
                params.putString("action", action);
                LogUtils.logEventWithParams("menu", params);
            }

            throw e;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Ads are paused before super.onPause and resumed after super.onResume.
        if (bannerAd != null)
            bannerAd.pause();
        if (rectangleAd != null)
            rectangleAd.pause();

        super.onPause();
    }

    /**
     * Reads the four option flags back from prefs each time the menu is prepared, using the same
     * defaults as the field declarations, and sets the menu checks to match.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        colorsMatch = prefs.getBoolean("colorsMatch", true);
        soundEnabled = prefs.getBoolean("soundOffOn", true);
        hebrewFinalForms = prefs.getBoolean("hebShort", false);
        plusMinusEnabled = prefs.getBoolean("PlusAndMinus", true);
        menu.findItem(R.id.soundOffOn).setChecked(soundEnabled);

        menu.findItem(R.id.colorsMatch).setChecked(colorsMatch);

        menu.findItem(R.id.hebShort).setChecked(hebrewFinalForms);

        menu.findItem(R.id.PlusAndMinus).setChecked(plusMinusEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null)
            bannerAd.resume();
        if (rectangleAd != null)
            rectangleAd.resume();
    }

    /**
     * Takes the typed text and the selected spinner label and position, and passes no Runnable,
     * unlike the notification path.
     */
    public void addCurrentWord() {
        String textValue = wordInput.getText().toString();

        String categorySpinner = languageSpinner.getSelectedItem().toString();

        int position_ = languageSpinner.getSelectedItemPosition();

        addItem(textValue, categorySpinner, position_, null);
    }

    /**
     * Shows Working and disables the button, then starts AddWordTask on a new thread with the
     * text, method position, optional Runnable and category. working is set true before
     * startWorkingAnimation so its loop runs.
     */
    public void addItem(String textValue, String categorySpinner, int position_, Runnable runnable) {
        appendLog("addItem word_ = "+textValue+", cate_ = "+categorySpinner
                +", pos_ = "+position_);
        // show Working sign
        calcButton.setText(R.string.ButtWorking);
        calcButton.setClickable(false);
        working = true;

        Thread thread = new Thread(new AddWordTask(this, textValue, position_, runnable, categorySpinner));
        thread.start();

        startWorkingAnimation();
    }

}
