/*
 * Checks DestroyInstance on real time: each test sleeps the test thread and then checks
 * isFinishing or the next started activity, half a second from the expected moment.
 */
package com.DortaVel.AndroidNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DestroyInstanceTest extends UnityTest
{
    private Activity another()
    {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * The second sleep makes up the difference, so finishedMillis counts from the call, like
     * openMillis.
     */
    private void assertOpenAtThenFinished(long openMillis, long finishedMillis) throws InterruptedException
    {
        Thread.sleep(openMillis);
        assertFalse(activity.isFinishing());
        Thread.sleep(finishedMillis - openMillis);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyAfterFinishesTheActivityAfterItsDelay() throws Exception
    {
        // The delay is in seconds: 1 closes the activity between 500 and 1500 ms.
        DestroyInstance.DestroyAfter(1, activity);
        assertOpenAtThenFinished(500, 1500);
    }

    @Test
    public void aLaterDestroyAfterReplacesTheEarlierOne() throws Exception
    {
        DestroyInstance.DestroyAfter(1, activity);
        // Only the later call counts: with 2 seconds the activity is still open at 1.5 s, so the
        // 1-second close was dropped.
        DestroyInstance.DestroyAfter(2, activity);
        assertOpenAtThenFinished(1500, 2500);
    }

    @Test
    public void cancelStopsTheCloseAndResetAndStartLaunchTheGameAgain() throws Exception
    {
        Activity kept = another(), reset = another(), starter = another();
        DestroyInstance.DestroyAfter(1, kept);
        DestroyInstance.Cancel();
        DestroyInstance.ResetInstance(reset);
        assertTrue(reset.isFinishing());
        DestroyInstance.StartInstance(starter);

        // After 1 s StartInstance has started the game, while ResetInstance, which finished its
        // activity at once, has not yet started it; by 5.5 s it has, with CLEAR_TOP and NEW_TASK,
        // and the cancelled close never ran.
        Thread.sleep(1000);
        Intent started = shadowOf(starter).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(reset).getNextStartedActivity());

        Thread.sleep(4500);
        assertFalse(kept.isFinishing());
        Intent restarted = shadowOf(reset).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), restarted.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                restarted.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
