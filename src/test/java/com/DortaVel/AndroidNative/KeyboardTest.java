/*
 * Checks the soft keyboard session that Keyboard opens over the activity: prefill and length limit
 * on its static editText, an OnChange report for each text change and a single OnFinish however
 * the session ends.
 */
package com.DortaVel.AndroidNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;
import java.util.Arrays;

public class KeyboardTest extends UnityTest
{
    private ShadowInputMethodManager show(int maxLength, String prefill)
    {
        Keyboard.ShowKeyboard(activity, maxLength, prefill, "Chat", "OnChange", "OnFinish");
        // The keyboard appears only after the paused main looper advances; 150 ms of simulated
        // time is enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Test
    public void keyboardReportsChangesAndFinishesOnce()
    {
        // editText is static and may hold a view from an earlier test; clearing it makes this test
        // create a fresh one.
        Keyboard.editText = null;
        ShadowInputMethodManager inputMethod = show(5, "ab");
        assertTrue(inputMethod.isSoftInputVisible());
        assertTrue(Keyboard.editText.hasFocus());
        assertEquals("ab", Keyboard.editText.getText().toString());
        // The limit of 5 cuts abcdefg to abcde, and that single append is reported once.
        Keyboard.editText.append("cdefg");
        assertEquals("abcde", Keyboard.editText.getText().toString());

        Keyboard.CloseKeyboard(activity);
        idle();
        assertFalse(inputMethod.isSoftInputVisible());
        // A second close sends no further OnFinish.
        Keyboard.CloseKeyboard(activity);
        idle();
        assertEquals(Arrays.asList("Chat.OnChange(ab)", "Chat.OnChange(abcde)", "Chat.OnFinish()"), sentToUnity());
    }

    @Test
    public void aReusedKeyboardTakesTheNewPrefillAndLimitAndBackEndsIt()
    {
        show(5, "first");
        // The second show reuses the session: again is cut to aga by the new limit 3, and neither
        // show sends OnFinish, as the count of one below confirms.
        show(3, "again");
        assertEquals("aga", Keyboard.editText.getText().toString());
        Keyboard.editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Chat.OnFinish()", sentToUnity().get(sentToUnity().size() - 1));
        Keyboard.CloseKeyboard(activity);
        idle();
        assertEquals(1, sentToUnity().stream().filter("Chat.OnFinish()"::equals).count());
    }
}
