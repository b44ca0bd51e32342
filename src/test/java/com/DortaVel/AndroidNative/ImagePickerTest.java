/*
 * Drives ImagePicker through a pick that succeeds and one the user cancels, feeding the picked
 * image through Robolectric's content resolver and reading both the stored bytes and the Unity
 * callbacks.
 */
package com.DortaVel.AndroidNative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ImagePickerTest extends UnityTest
{
    @Test
    public void aPickedImageComesBackAsJpegAndACancelKeepsIt()
    {
        ImagePicker.OpenImagePicker(activity, "Avatar", "OnPicked");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The result names this content URI, so the picker reads the PNG bytes registered here.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        byte[] picked = ImagePicker.GetPickedImage();
        // 0xFF 0xD8 opens every JPEG, so the PNG was re-encoded before being kept.
        assertEquals((byte) 0xFF, picked[0]);
        assertEquals((byte) 0xD8, picked[1]);

        ImagePicker.OpenImagePicker(activity, "Avatar", "OnPicked");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick keeps the previous bytes and calls back with an empty argument instead
        // of OK.
        assertArrayEquals(picked, ImagePicker.GetPickedImage());
        assertEquals(Arrays.asList("Avatar.OnPicked(OK)", "Avatar.OnPicked()"), sentToUnity());
    }
}
