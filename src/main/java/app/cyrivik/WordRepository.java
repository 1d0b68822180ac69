package app.cyrivik;

import com.melsavik.MyApplication;
import com.melsavik.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.LogUtils;
import common.ResultCallback;
import common.SearchResult;

/**
 * Single instance whose addedWords set remembers every normalized word already passed to addWord,
 * for the life of the process, so each word is looked up and written at most once per run.
 */
public class WordRepository {

    private static final WordRepository instance = new WordRepository();
    // Store added words
    private Set<String> addedWords = new HashSet<>();


    private WordRepository() {
    }


    /**
     * Retrieves the top 100 most frequently searched words.
     *
     * @param isEnglish   true to get words in English, false for Hebrew.
     * @param searchResult The result object to store the fetched words.
     * @param onFinished Called when loading finished.
     */
    public static void loadTopWords(boolean isEnglish, final HashMap searchResult, Runnable onFinished) {
        String collection = isEnglish ? "engwords" : "hebwords";
        // The query completes asynchronously and this method returns at once. searchResult is
        // filled and onFinished runs only inside the listener, so callers must read "result" from
        // onFinished.
        FirebaseFirestore.getInstance().collection(collection)
                .orderBy("times", Query.Direction.DESCENDING)
                .limit(100L)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        List<SearchResult> results = new ArrayList<>();

                        if (task.isSuccessful()) {
                            for (DocumentSnapshot document : task.getResult()) {
                                HashMap docData = (HashMap) document.getData();

                                // Each document needs an integer "times". A missing field becomes
                                // the string "null" and parseInt throws.
                                int times = Integer.parseInt(String.valueOf(docData.get("times")));
                                String word = String.valueOf(docData.get("word"));
                                SearchResult result = new SearchResult(
                                        null, word, null, -1, times);
                                results.add(result);
                            }
                        } else {
                            task.getException();
                        }

                        // A failed query and an empty collection end the same way: one placeholder
                        // row with the message text and count 0, so the list is never empty.
                        if (results.isEmpty()) {
                            results.add(new SearchResult("",
                                    MyApplication.getAppContext().getString(R.string.no_word_was_found_or_the_connection_is_lost),
                                    "", -1, 0));
                        }


                        searchResult.put("result", results);
                        onFinished.run();
                    }
                });
    }

    /**
     * Records a word: creates its entry or increases its usage count.
     *
     * @param isEnglish true if adding an English word.
     * @param word      The word to be added.
     * @param cyrivik  List of cyrivik values: [normal, ordinal, no zeros, small].
     */
    public static void addWord(boolean isEnglish, final String word, final List cyrivik) {
        // The lower-cased, trimmed form is both the stored "word" value and the de-duplication
        // key, so "Shalom " and "shalom" count as one word.
        final String normalizedWord = word.toLowerCase().trim();
        if (isIllegalWord(word)) {
            return;
        }

        WordRepository repo = WordRepository.instance;
        // Set.add returns false for a repeat. The word stays in the set even if the lookup or
        // write below fails, so it is not retried this run.
        if (!repo.addedWords.add(normalizedWord)) {
            return;
        }
        repo.findByWord(normalizedWord, isEnglish, new ResultCallback() {
            @Override
            protected void onResult() {
                super.onResult();
                ArrayList list = (ArrayList) getResult();
                // A failed lookup sets no result: nothing is written, so a word that may already
                // be stored gets no second document.
                if (list == null) {
                    return;
                }

                String docId;
                HashMap docData;

                // no matching word found, create new record
                if (LogUtils.isEmpty(list)) {
                    docData = new HashMap();
                    docData.put("word", normalizedWord);
                    docData.put("times", 1);
                    docData.put("Normal", Integer.parseInt(((String) cyrivik.get(0)).trim()));
                    docData.put("Ordinal", Integer.parseInt(((String) cyrivik.get(1)).trim()));
                    if (!isEnglish) {
                        docData.put("NoZeros", Integer.parseInt(((String) cyrivik.get(2)).trim()));
                        docData.put("Small", Integer.parseInt(((String) cyrivik.get(3)).trim()));
                    }
                    // The empty id makes updateWord create a new document.
                    docId = "";
                } else { // match found, increase times
                    // Only the first match is incremented; other documents with the same word are
                    // left as they are.
                    DocumentSnapshot document = ((ArrayList<DocumentSnapshot>) list).get(0);
                    docId = document.getId();
                    docData = (HashMap) document.getData();
                    // The whole document is written back with the count raised by one, so times 4
                    // is stored as 5.
                    int times = LogUtils.toInt(docData.get("times"));
                    docData.put("times", times + 1);
                }

                repo.updateWord(isEnglish, docId, docData);
            }
        });

    }


    /**
     * Retrieves words that share the same normal cyrivik value.
     *
     * @param searchResult The value to match against the 'Normal' cyrivik field.
     * @param times        Usage count threshold to filter results.
     * @param isEnglish    whether searching in English.
     */
    public static ArrayList getWordsByValue(final SearchResult searchResult, int times, boolean isEnglish) {
        String collection = isEnglish ? "engwords" : "hebwords";
        final ArrayList results = new ArrayList();

        final Object lock = new Object();
        // A one-element array lets the listener set the flag. Checking the flag under the lock
        // covers a notify that arrives before wait, and spurious wakeups.
        final boolean[] flag = {false};

        FirebaseFirestore.getInstance().collection(collection)
                .whereEqualTo("Normal", Integer.parseInt(searchResult.value))
                .whereGreaterThanOrEqualTo("times", times)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            QuerySnapshot querySnapshot = task.getResult();

                            for (DocumentSnapshot document : querySnapshot) {
                                HashMap docData = (HashMap) document.getData();

                                SearchResult resultOfSearchResult = new SearchResult(
                                        searchResult.value, (String) docData.get("word"), searchResult.category, -1);
                                results.add(resultOfSearchResult);
                            }
                        } else {
                            task.getException();
                        }

                        if (results.isEmpty()) {
                            results.add(new SearchResult("",
                                    MyApplication.getAppContext().getString(R.string.no_words_was_found),
                                    "", -1));
                        }

                        // results is complete before the flag is set under the lock, so the
                        // waiting thread returns the full list.
                        synchronized (lock) {
                            flag[0] = true;
                            lock.notify();
                        }
                    }
                });

        //Wait until lock changes.
        synchronized (lock) {
            while (!flag[0]) {
                try {
                    // An interrupt is printed and the loop keeps waiting; it does not cut the wait
                    // short.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }


    /**
     * Searches for a word record.
     *
     * @param word     The word to search for.
     * @param isEnglish whether searching in English.
     * @param callback called with results.
     */

    private void findByWord(final String word, boolean isEnglish, ResultCallback callback) {
        // On success the result is the list of matching document snapshots, possibly empty. On
        // failure complete runs without a result being set.
        String collection = isEnglish ? "engwords" : "hebwords";

        FirebaseFirestore.getInstance().collection(collection)
                .whereEqualTo("word", word)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        final ArrayList results;

                        if (task.isSuccessful()) {

                            results = new ArrayList();
                            for (DocumentSnapshot document : task.getResult()) {
                                results.add(document);
                            }
                            callback.setResult(results).complete();
                        } else {
                            task.getException();
                            callback.complete();
                        }
                    }
                });

    }


    /**
     * Loads the ten counters stored in the counters collection.
     *
     * @param callback Called with counter values as result.
     */
    public static void loadCounters(final ResultCallback callback) {
        FirebaseFirestore.getInstance().collection("counters")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        // Only the first document of "counters" is read. An empty or failed query
                        // completes without a result.
                        if (task.isSuccessful() && task.getResult().iterator().hasNext()) {
                            HashMap data = (HashMap) task.getResult().iterator().next().getData();
                            int[] counters = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            for (int i = 0; i < 10; i++) {
                                // The document must hold counter_0 to counter_9, each printing as
                                // a plain integer. A missing field throws on toString.
                                counters[i] = Integer.parseInt(data.get("counter_" + i).toString());
                            }
                            callback.setResult(counters).complete();
                        } else {
                            task.getException();
                            callback.complete();
                        }
                    }
                });

    }

    /**
     * Determines if a word is considered illegal for database insertion.
     * Ex. Digits or length exceeds a given limit.
     *
     * @param word The word to be checked.
     */
    private static boolean isIllegalWord(String word) {
        // Rejects empty text, text over 350 characters, any digit, or any space-separated token
        // over 15 characters, such as "abc1" or a 16-letter token. The untrimmed word is checked.
        return word.isEmpty() ||
                word.length() > 350 ||
                word.matches("(.*[0-9]+.*)") ||
                hasLongWord(word);
    }

    /**
     * Updates or creates a word entry in Firestore.
     *
     * @param isEnglish true if updating an English word entry.
     * @param docId     Document ID if updating, empty string for new entry.
     * @param data      The word data to update.
     */
    private void updateWord(boolean isEnglish, String docId, final HashMap data) {

        final String collection;
        if (isEnglish) {
            collection = "engwords";
        } else {
            collection = "hebwords";
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // an empty id creates a new document
        (docId.isEmpty() ? firestore.collection(collection).document()
                : firestore.collection(collection).document(docId))
                .set(data).addOnCompleteListener(new OnCompleteListener() {
                    // Failures are not reported, and the word stays in addedWords.
                    @Override
                    public void onComplete(Task task) {
                        // the write result is not used
                    }
                });
    }

    /**
     * Checks if the phrase contains any word longer than 15 characters.
     *
     * @param input The string to check.
     *
     */
    private static boolean hasLongWord(String input) {
        // Splits on single spaces only, so tabs and line breaks do not start a new token. Doubled
        // spaces give empty tokens, which pass.
        String[] words = input.split(" ");
        for (String word : words) {
            if (word.length() > 15) {
                return true;
            }
        }
        return false;
    }

}
