/*
 * Background job that computes a word's list through MainActivity.calculateAll and posts the
 * outcome to the UI thread. On success it adds a table row; on failure it restores the calculate
 * button, shows a toast and shakes the input.
 */
package com.melsavik;

import android.widget.Toast;

import java.util.List;

import common.LogUtils;

class AddWordTask implements Runnable {
    final int method;
    final String word;
    final String label;
    final MainActivity activity;
    final Runnable onDone;

    AddWordTask(MainActivity activity, String word, int method, Runnable onDone, String label) {
        this.activity = activity;
        this.word = word;
        this.method = method;
        this.onDone = onDone;
        this.label = label;
    }

    @Override
    public void run() {
        List listOfWords = null;
        try {
            listOfWords = activity.calculateAll(word, method);

            // Dereferencing the list here means a null result lands in the catch path like any
            // other failure.
            activity.appendLog("addItem word_ = " + word + " success, listOfWords size " + listOfWords.size());
        } catch (Exception e) {
            activity.appendLog("addItem word_ = " + word + " failed");
            activity.appendLog(e.getMessage());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.calcButton.setText(R.string.button);
                        activity.calcButton.setClickable(true);
                        Toast.makeText(activity, R.string.bad_input, Toast.LENGTH_SHORT).show();
                        activity.shakeInputField();
                    }
                }
            });

            LogUtils.logException(e);
            // The finally block still runs before this return, so working is reset and onDone is
            // called on failure too.
            return;
        } finally {
            // Runs on both paths and before the success UI post below, so onDone can fire before
            // the new row appears.
            activity.working = false;
            if(onDone != null)
                onDone.run();
        }

        final List finalListOfWords = listOfWords;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.addWordToTable(word, label, method, finalListOfWords);
                    activity.calcButton.setClickable(true);
                }
            }
        });
    }
}
