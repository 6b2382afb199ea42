/*
 * Shares a snapshot of a fragment's share view. It captures the view's drawing cache, saves it to
 * the device's image store and opens the system chooser for ACTION_SEND with the image's URI.
 * Every exit, success or failure, hides the loading dialog under the "shareImageBtn" tag, so
 * callers can show that dialog before calling.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selridor.restart916.houhou.Fragment.HouCommonFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareIntentDialog {

    public void show(Context ctx, HouCommonFragment fragment){

        // A missing fragment or view, or a failed image-store save, shows a failure toast and
        // returns early.
        if(fragment == null){
            Toast.makeText(ctx, "공유하기 실패했호우..", Toast.LENGTH_SHORT).show();
            HouLoadingAnimationDialog.instance().hide("shareImageBtn");
            return;
        }

        View view = fragment.getShareView();

        if(view == null){
            Toast.makeText(ctx, "공유하기 실패했호우..", Toast.LENGTH_SHORT).show();
            HouLoadingAnimationDialog.instance().hide("shareImageBtn");
            return;
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new item's URI as a string, or null when the save fails, and
        // TextUtils.isEmpty catches null too.
        String path = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, "shareImage", null);
        if(TextUtils.isEmpty(path)){
            Toast.makeText(ctx, "공유하기 실패했호우..\n잠시후에 다시 시도해호우!", Toast.LENGTH_SHORT).show();
            HouLoadingAnimationDialog.instance().hide("shareImageBtn");
            return;
        }
        Uri imageUri = Uri.parse(path);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        ctx.startActivity(Intent.createChooser(intent, "Share to"));

        try {
            bytes.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        view.setDrawingCacheEnabled(false);

        HouLoadingAnimationDialog.instance().hide("shareImageBtn");
    }
}
