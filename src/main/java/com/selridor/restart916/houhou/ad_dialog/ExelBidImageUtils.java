/*
 * Builds rounded-corner copies of bitmaps. Each method stretches the source into a new ARGB canvas
 * and masks it with a rounded rectangle drawn in an opaque colour. Corner radii are given in dp
 * and turned into pixels with the screen density, and getDip offers the same dp conversion through
 * TypedValue. Both bitmap methods leave their input recycled, so callers must not draw it again.
 */
package com.selridor.restart916.houhou.ad_dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

public class ExelBidImageUtils {

    /**
     * Converts a dp size to pixels for the current display; 10 dp becomes 20 px at density 2.
     */
    public static float getDip(Context context, float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels, int w, int h, boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR ) {

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        // The radius is in dp: pixels 8 at density 2 gives a 16 px corner radius.
        float roundPx = pixels*densityMultiplier;
        //선명하게 만들어줌
        paint.setAntiAlias(true);
        //bitmap 의 배경이 투명색으로 만들어줌
        canvas.drawARGB(0, 0, 0, 0);
        //영역이 채워지도록 색을 채운다.
        paint.setColor(color);
        //둥그스름 형태의 기본모양을 만든다.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Each flag refills one quarter of the mask as a plain rectangle, which cancels the
        // rounding at that corner; for w 100 and h 60, squareTL covers 0,0 to 50,30.
        if(squareTL ){
            canvas.drawRect(0, 0, w/2, h/2, paint);
        }
        if(squareTR ){
            canvas.drawRect(w/2, 0, w, h/2, paint);
        }
        if(squareBL ){
            canvas.drawRect(0, h/2, w/2, h, paint);
        }
        if(squareBR ){
            canvas.drawRect(w/2, h/2, w, h, paint);
        }

        //겹치는 bitmap 모양만 처리됨
        Rect srcRect = new Rect(0, 0, input.getWidth(), input.getHeight());
        Rect dstRect = new Rect(0, 0, w, h);
        // SRC_IN keeps the bitmap only where the mask is already opaque, so the source is
        // stretched to w by h and clipped to the mask shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //사각이미지 그리기
        if( !input.isRecycled() ){
            canvas.drawBitmap(input, srcRect, dstRect, paint);
            // The input is recycled after drawing, so the caller cannot draw it again.
            input.recycle();
        }else{
            canvas.drawBitmap(input, srcRect, dstRect, paint);
        }


        return output;
    }

    public static Bitmap getRoundedAdBitmap(Context context, Bitmap input, int pixels, int w, int h, int bw, int bh) {

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        // The mask covers only bw by bh from the top left while the source is stretched to w by h,
        // so pixels outside the bw by bh area stay transparent.
        final Rect rect = new Rect(0, 0, bw, bh);
        final RectF rectF = new RectF(rect);
        float roundPx = pixels * densityMultiplier;
        paint.setAntiAlias(true);

        //bitmap 의 배경이 투명색으로 만들어줌
        canvas.drawARGB(0, 0, 0, 0);

        //영역이 채워지도록 색을 채운다.
        paint.setColor(color);

        //둥그스름 형태의 기본모양을 만든다.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //겹치는 bitmap 모양만 처리됨
        Rect srcRect = new Rect(0, 0, input.getWidth(), input.getHeight());
        Rect dstRect = new Rect(0, 0, w, h);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, srcRect, dstRect, paint);
        // The input is always recycled after drawing.
        input.recycle();

        return output;
    }
}
