/*
 * Builds two dialogs on a ProgressDialog used as a plain container. showVerses lists a
 * SearchResult's related verses: tapping one shows its formatted text in a VersePopup, and a long
 * press copies its text to the clipboard. showWordsFilter takes a minimum usage count, stores it
 * as "minTimes" in the "MyShared" preferences when the dialog is dismissed, and shows how many
 * words are available at that count. The counts arrive asynchronously from
 * WordRepository.loadCounters into wordCounts, indexed by the entered number. shouldReloadBadges
 * is set after each load finishes, so a later edit can start one reload while wordCounts is still
 * null.
 */
package app.cyrivik;

import adapter.VersesAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavik.MainActivity;
import com.melsavik.R;

import java.lang.ref.WeakReference;

import common.ResultCallback;
import common.SearchResult;
import common.Verse;
import common.VersePopup;

public class VersesDialog {

    /**
     * Holds the dialog from the latest show call; each call overwrites it.
     */
    public ProgressDialog _simpleProgressDialog;

    private ListView _listView;

    /**
     * Created anew for each showVerses call and reused across taps within that dialog.
     */
    private VersePopup _versePopup;

    //should reload counters
    boolean shouldReloadBadges = false;

    /**
     * Read on dismiss, on every edit, and again when counts arrive.
     */
    EditText ET_wordFilter;


    /**
     * One entry per threshold, ten in all as filled by loadCounters, so valid indexes are 0 to 9.
     * Null until a load delivers counters.
     */
    int[] wordCounts;

    TextView TV_wordToUse;

    public VersesDialog(Context context) {
    }

    public void showVerses(SearchResult searchResult, View view,
                                    final Activity activity) {
        _simpleProgressDialog = new ProgressDialog(activity);
        _simpleProgressDialog.show();
        // The layout is set after show so that it replaces the one the dialog installs when first
        // shown. The findViewById calls below depend on this layout.
        _simpleProgressDialog.setContentView(R.layout.verses_dialog);
        _simpleProgressDialog.setCancelable(true);

        // A tips popup that is still open is dismissed through VersePopup.handler before the verse
        // list appears.
        if (MainActivity.tipsHelper != null && MainActivity.tipsHelper.popupWindow != null) {
            VersePopup.handler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.tipsHelper.popupWindow.dismiss();
                }
            });
        }

        _simpleProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Verse taps reset tipStage to 0, so after a tap, closing this dialog shows a new
                // tips popup over view and stores it as MainActivity.tipsHelper.
                if (VersePopup.tipStage == 0)
                {
                    MainActivity.tipsHelper = new VersePopup();
                    MainActivity.tipsHelper.show(activity, view);
                }

            }
        });

        _versePopup = new VersePopup();

        _listView = _simpleProgressDialog.findViewById(R.id.LVverses);

        VersesAdapter dataAdapter = new VersesAdapter(activity,
                searchResult.relatedWords);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                VersePopup.tipStage = 0;
                // The popup is shown only when it was never created or is hidden; otherwise
                // repeated taps just replace its text.
                if (_versePopup.popupWindow == null) {
                    _versePopup.show(activity, _listView);
                } else if (!_versePopup.popupWindow.isShowing()) {
                    _versePopup.show(activity, _listView);
                }

                Verse verse = (Verse) parent.getItemAtPosition(position);
                String popupText = Verse.formatText(verse.text, activity);
                _versePopup.setText(popupText);
            }
        });

        _listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the raw verse.text, not the formatted popup text. Returning true consumes
                // the long press so the tap handler does not also run.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                Verse verse = (Verse) parent.getItemAtPosition(position);
                ClipData clip = ClipData.newPlainText(activity.getString(R.string.clipboard), verse.text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, activity.getString(R.string.clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Assign adapter to ListView
        _listView.setAdapter(dataAdapter);

        // show the verse popup once the list is laid out
        if (VersePopup.tipStage == 0) {
            _listView.post(new Runnable() {
                @Override
                public void run() {
                    // Same show-if-hidden check as the tap handler. It runs only when tipStage was
                    // 0 on entry.
                    if (_versePopup.popupWindow == null) {
                        _versePopup.show(activity, _listView);
                    } else if (!_versePopup.popupWindow.isShowing()) {
                        _versePopup.show(activity, _listView);
                    }

                }
            });
        }


        //set title
        TextView textView = _simpleProgressDialog
                .findViewById(R.id.TVtitleVD);
        // Example: title "Verses" and value "26" give "Verses : 26".
        String title = searchResult.title + " : " + searchResult.value;
        textView.setText(title);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
        RelativeLayout relativeLayout = _simpleProgressDialog.findViewById(R.id.RLverses_dialog);
        relativeLayout.setAnimation(animation);


    }

    /**
     * Before counts arrive the label reads words_available_ followed by loading_; it is replaced
     * once wordCounts is set.
     */
    public void showWordsFilter(final Activity activity) {
        _simpleProgressDialog = new ProgressDialog(activity);
        _simpleProgressDialog.show();
        _simpleProgressDialog.setContentView(R.layout.words_filter_layout);
        _simpleProgressDialog.setCancelable(true);

        Window window = _simpleProgressDialog.getWindow();

        // let the dialog's input field take focus and show the keyboard
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ET_wordFilter = _simpleProgressDialog.findViewById(R.id.ETwordFilter);
        TV_wordToUse = _simpleProgressDialog.findViewById(R.id.TVwordToUse);
        String text = activity.getString(R.string.words_available_) + " " + activity.getString(R.string.loading_);
        TV_wordToUse.setText(text);


        //restore the saved filter value
        SharedPreferences settings = activity.getSharedPreferences("MyShared", Context.MODE_PRIVATE);
        // Defaults to 2 when nothing has been saved yet.
        int minTimes = settings.getInt("minTimes", 2);
        ET_wordFilter.setText(String.valueOf(minTimes));

        _simpleProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only text that parses as an int is saved. Empty text and "." are skipped, and
                // any other parse failure is swallowed, so the earlier saved value stays.
                if (ET_wordFilter.getEditableText().toString() != null
                        && !ET_wordFilter.getEditableText().toString().equals("")
                        && !ET_wordFilter.getEditableText().toString().equals(".")) {
                    try {
                        int numberToSave = Integer.valueOf(ET_wordFilter.getEditableText().toString());
                        SharedPreferences settings = activity.getSharedPreferences("MyShared", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("minTimes", numberToSave);
                        editor.apply();

                    } catch (Exception ex) {
                    }
                }
            }
        });

        // Starts loading before the watcher is attached. Because the text was set before that,
        // restoring the saved value does not trigger the watcher.
        loadWordCounts(activity);

        // The reload below goes through this reference; if it yields null, the callback still
        // stores the counts but skips the UI update.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

        // Listener
        ET_wordFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // empty input counts as 0
                int num = 0;
                if (s.toString() != null
                        && !s.toString().equals("")
                        && !s.toString().equals(".")) {
                    num = Integer.valueOf(s.toString());
                }

                // Example: typing 3 shows wordCounts[3], the count for that threshold.
                if (wordCounts != null) {
                    String text =
                            activity.getString(R.string.words_available_) + " " + wordCounts[num];
                    TV_wordToUse.setText(text);
                } else {
                    String text =
                            activity.getString(R.string.words_available_) + " " + activity.getString(R.string.loading_);
                    TV_wordToUse.setText(text);
                }


                // Retries at most once per completed load: the flag is cleared first, so later
                // edits start no further load until that one finishes and sets it again.
                if (wordCounts == null && shouldReloadBadges) {
                    shouldReloadBadges = false;
                    loadWordCounts(activityWeakReference.get());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
        View filterLayout = _simpleProgressDialog.findViewById(R.id.RLwordsFilter);
        filterLayout.setAnimation(animation);

    }

    protected void loadWordCounts(Activity host) {
        WordRepository.loadCounters(new ResultCallback(true) {
            @Override
            protected void onResult() {
                super.onResult();
                // Stored before the host checks, so the counts are kept even when the activity is
                // gone or finishing.
                wordCounts = (int[]) getResult();

                if (host == null) {
                    return;
                }
                if (host.isFinishing()) {
                    return;
                }

                // Parses the field with the same rules as the watcher, with empty text or "."
                // meaning 0.
                int num = 0;
                if (ET_wordFilter.getEditableText().toString() != null
                        && !ET_wordFilter.getEditableText().toString().equals("")
                        && !ET_wordFilter.getEditableText().toString().equals(".")) {
                    num = Integer.valueOf(ET_wordFilter.getEditableText().toString());
                }

                if (wordCounts != null)
                {
                    String text = host.getString(R.string.words_available_) + " " + wordCounts[num];
                    TV_wordToUse.setText(text);
                }

                // Set even when the load delivered no counts, which lets the next edit retry.
                shouldReloadBadges = true;
            }
        });

    }

}
