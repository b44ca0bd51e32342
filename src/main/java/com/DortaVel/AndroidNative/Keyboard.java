/*
 * Gives Unity a native text field and soft keyboard. ShowKeyboard adds one full-size EditText to
 * the activity's root view the first time and reuses it afterwards, setting its length limit and
 * text and then showing the soft keyboard. Each text change goes to the Unity object and change
 * method from the latest ShowKeyboard call. Closing, by the back key or CloseKeyboard, sends the
 * finish method once. All state is static, so only one keyboard session exists at a time.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

public class Keyboard {
    static String objectName; // 메시지 타겟이름 예) Delegate
    static boolean keyboardActive;
    static EditText editText;
    /**
     * Set on every ShowKeyboard call, so the watcher already attached to the reused field reports
     * to the latest target.
     */
    static String changeMethod, finishMethod;
    /**
     * Assigned only inside the delayed show step, so it stays null until a keyboard has been shown
     * once.
     */
    static InputMethodManager inputMethodManager;

    public static void ShowKeyboard(final Activity activity, final int maxLength, final String prefill, String workObject,
                                    String onChangeText, String onFinish) {
        objectName = workObject;
        changeMethod = onChangeText;
        finishMethod = onFinish;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editText == null) {
                    ViewGroup v = (ViewGroup) activity.getWindow().getDecorView().getRootView();
                    editText = new CustomEditText(activity);

                    editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);

                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Log.d("Unity", "after: " + s.toString());
                            // Fires after every edit, including the setText below, so Unity also
                            // receives the prefill as a change.
                            UnityPlayer.UnitySendMessage(objectName, changeMethod, s.toString());
                        }
                    });
                    v.addView(editText);

                }
                // The filter is set before the text, so a prefill longer than maxLength is cut;
                // for example, maxLength 5 and "abcdefg" give "abcde".
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                editText.setText(prefill);
                // Focus and the keyboard request run 100 ms later on the UI thread, after the
                // field has been added and its text set.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocusFromTouch();
                        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, 0);
                    }
                }, 100);

                // Marked active right away, before the delayed show runs, so an early close still
                // sends the finish message.
                keyboardActive = true;

            }
        });

    }

    public static class CustomEditText extends EditText {

        Context context;

        public CustomEditText(Context context) {
            super(context, null);
            this.context = context;
        }

        @Override
        protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                     int lengthAfter) {

            Log.i("Unity", "Textchanged " + text);
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                OnCloseKeyboard();
            // Returning false lets the back key reach the input method, which then hides itself.
            return false;
        }
    }

    public static void OnCloseKeyboard() {

        if (editText != null && editText.hasFocus())
            editText.clearFocus();
        // The flag sends the finish message once per session, even when both the back key and
        // CloseKeyboard close it.
        if (keyboardActive) {
            keyboardActive = false;
            UnityPlayer.UnitySendMessage(objectName, finishMethod, "");
        }
    }

    public static void CloseKeyboard(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (editText != null && editText.hasFocus()) {
                    editText.clearFocus();
                }

                // Uses the manager saved by the last show; before any show it is null and hiding
                // is skipped.
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                OnCloseKeyboard();

            }
        });
    }
}
