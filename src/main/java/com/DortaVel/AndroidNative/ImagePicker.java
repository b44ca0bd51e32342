/*
 * Lets Unity pick an image. OpenImagePicker stores the caller's activity and the Unity object and
 * method to notify, then opens the system content picker for images. onActivityResult decodes the
 * chosen image, re-encodes it as JPEG, keeps the bytes in a static field, and sends "OK" or an
 * empty string to Unity. After "OK", GetPickedImage returns those bytes.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImagePicker   {
    private static final int PICK_IMAGE_REQUEST = 3428;
    private static Activity unityActivity;
    private static byte[] pickedImage;
    private static String objectName = "";
    private static String method = "";

    public static void OpenImagePicker(Activity unityActivity, String objectName, String method) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ImagePicker.unityActivity = unityActivity;
        ImagePicker.objectName = objectName;
        ImagePicker.method = method;
        unityActivity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    public static byte[] GetPickedImage() {
        return pickedImage;

    }

    /**
     * Takes effect only when the host activity forwards its own results here; other request codes
     * are ignored, and a cancelled pick sends an empty message.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(unityActivity.getContentResolver(), uri);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 70 of 100; the new bytes replace any earlier picked image only when
                    // decoding and compressing succeed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    pickedImage = stream.toByteArray();

                    UnityPlayer.UnitySendMessage(objectName, method, "OK");
                } catch (IOException e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(objectName, method, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(objectName, method, "");
                }


            } else {
                UnityPlayer.UnitySendMessage(objectName, method, "");
            }
        }


    }

}
