/*
 * Runs one comparison search for a SearchResult by launching four lookup threads at once: related
 * words, two text lookups and verse counts. Each thread stores its list, raises its flag and posts
 * a UI update that hides its category's spinner if the search is still current. run() itself polls
 * the flags, then compacts each list into a SearchResult array and hands them to
 * MainActivity.onSearchFinished.
 */
package com.melsavik;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.SearchResult;

class WordSearchTask implements Runnable {
    /**
     * Identifies this search; once MainActivity.searchId moves on, this search is stale and both
     * the UI updates and the wait loop stop.
     */
    final int searchId;
    final int relation;
    final SearchResult searchResult;
    final MainActivity activity;

    // Written by the lookup threads and read by the polling thread in run(), so all are volatile:
    // each list is stored before its flag, and a flag seen set shows its list.
    volatile List firstResults;
    volatile List secondResults;
    volatile List thirdResults;
    volatile List fourthResults;

    volatile Boolean firstDone;
    volatile Boolean secondDone;
    volatile Boolean thirdDone;
    volatile Boolean fourthDone;

    WordSearchTask(MainActivity activity, SearchResult searchResult, int relation, int searchId) {
        this.activity = activity;
        this.searchResult = searchResult;
        this.relation = relation;
        this.searchId = searchId;
        // These start empty, so a search abandoned before a thread finishes still compacts to null
        // slots rather than failing.
        firstResults = new ArrayList();
        secondResults = new ArrayList();
        thirdResults = new ArrayList();
        fourthResults = new ArrayList();
        firstDone = secondDone = thirdDone = fourthDone = false;
    }

    @Override
    public void run() {
        // run() blocks while polling, so it must run on a background thread and not the UI thread.
        new Thread(new Runnable() {
            public void run() {
                firstResults = activity.getRelatedWords(searchResult, relation);
                // Load words for this object
                ((SearchResult) firstResults.get(0)).loadWords(activity, firstResults);
                firstDone = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer search may have started; its spinners are left alone.
                        if(searchId != activity.searchId) {
                            return;
                        }
                        // Related words hide category 3, matching slot 3 of the compacted results.
                        activity.comparisonCategories[3].state = View.GONE;
                        activity.compareAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                // loadWordsFromBible with 1 fills category 0. The first element must exist, since
                // it is compared with the not-found string before any words are loaded.
                secondResults = activity.loadWordsFromBible(searchResult, 1);
                // Load words for this object unless nothing was found
                if(!((SearchResult) secondResults.get(0)).equals(activity.getString(R.string.no_words_was_found))) {
                    ((SearchResult)secondResults.get(0)).loadWords(activity, secondResults);
                }
                secondDone = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(searchId != activity.searchId) {
                            return;
                        }
                        activity.comparisonCategories[0].state = View.GONE;
                        activity.compareAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                // Same as the second lookup but with 2, feeding category 1.
                thirdResults = activity.loadWordsFromBible(searchResult, 2);
                // Load words for this object unless nothing was found
                if(!((SearchResult) thirdResults.get(0)).equals(activity.getString(R.string.no_words_was_found))) {
                    ((SearchResult)thirdResults.get(0)).loadWords(activity, thirdResults);
                }
                thirdDone = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(searchId != activity.searchId) {
                            return;
                        }
                        activity.comparisonCategories[1].state = View.GONE;
                        activity.compareAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        // The verse counts need searchResult.value to parse as an int; they fill category 2.
        new Thread(new Runnable() {
            public void run() {
                // The verse counts never call loadWords.
                fourthResults = activity.dbHelper.getWordCounts(Integer.parseInt(searchResult.value));
                fourthDone = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(searchId != activity.searchId) {
                            return;
                        }
                        activity.comparisonCategories[2].state = View.GONE;
                        activity.compareAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        // Checks every 100 ms until all four flags are set or a newer search replaces this one. On
        // the stale path, an unfinished thread's list is still the empty one from the constructor,
        // or whatever that thread has stored by then.
        while ((!thirdDone || !secondDone || !firstDone || !fourthDone) && searchId == activity.searchId) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged; waiting continues.
                e.printStackTrace();
            }
        }

        // Collect the non-null results of each search into its own array
        SearchResult[][] results = new SearchResult[4][];
        // Slot k of results lines up with comparisonCategories[k]: 0 and 1 hold the text lookups,
        // 2 the verse counts and 3 the related words.
        int size = 0;
        // Each non-null element grows the array by one and is placed at index size. For [a, null,
        // b], a allocates length 1, the null is skipped, and b copies to length 2, giving [a, b].
        // A list with no non-null elements leaves the slot null, not empty.
        for (int i = 0; i < secondResults.size(); i++) {
            if (secondResults.get(i) != null) {
                if (results[0] == null)
                    results[0] = new SearchResult[1];
                else
                    results[0] = Arrays.copyOf(results[0], results[0].length + 1);

                results[0][size] = (SearchResult) secondResults.get(i);
                size++;
            }
        }

        // size counts entries placed in the current slot, so it restarts for each list.
        size = 0;
        for (int i = 0; i < thirdResults.size(); i++) {
            if (thirdResults.get(i) != null) {
                if (results[1] == null)
                    results[1] = new SearchResult[1];
                else
                    results[1] = Arrays.copyOf(results[1], results[1].length + 1);

                results[1][size] = (SearchResult) thirdResults.get(i);
                size++;
            }
        }

        size = 0;
        for (int i = 0; i < fourthResults.size(); i++) {
            if (fourthResults.get(i) != null) {
                if (results[2] == null)
                    results[2] = new SearchResult[1];
                else
                    results[2] = Arrays.copyOf(results[2], results[2].length + 1);

                results[2][size] = (SearchResult) fourthResults.get(i);
                size++;
            }
        }

        size = 0;
        for (int i = 0; i < firstResults.size(); i++) {
            if (firstResults.get(i) != null) {
                if (results[3] == null)
                    results[3] = new SearchResult[1];
                else
                    results[3] = Arrays.copyOf(results[3], results[3].length + 1);

                results[3][size] = (SearchResult) firstResults.get(i);
                size++;
            }
        }

        // searchId is passed along, including when the wait ended because the search went stale.
        activity.onSearchFinished(results, searchResult, searchId);
    }
}
