/*
 * Paints an ad background: first an optional bitmap stretched over the whole view, then an
 * optional rectangle filled with a two-color linear gradient. Both layers are configured through
 * public fields that callers set directly before the view draws. Gradient positions are given in
 * AdView viewport units and rescaled to the view's size at each draw. loadBitmapByFilePath
 * separately decodes an image file, downsampling it by 1, 2 or 4 according to how far it exceeds a
 * given size.
 */
package com.soldevia.k1.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class AdBackground extends View {

    /**
     * -1 marks a value as unset. The gradient is drawn only when all sixteen position, color and
     * rectangle fields are zero or more. Positions are in AdView viewport units. Color parts go to
     * Color.argb, which expects 0 to 255.
     */
    public int nBackGradientStartX = -1;
    public int nBackGradientStartY = -1;
    public int nBackGradientStartR = -1;
    public int nBackGradientStartG = -1;
    public int nBackGradientStartB = -1;
    public int nBackGradientStartA = -1;

    public int nBackGradientEndX = -1;
    public int nBackGradientEndY = -1;
    public int nBackGradientEndR = -1;
    public int nBackGradientEndG = -1;
    public int nBackGradientEndB = -1;
    public int nBackGradientEndA = -1;

    /**
     * This string acts only as a switch here: the bitmap is drawn only when it is non-empty and
     * bmpBackground is set.
     */
    public String szBackGroundImage = "";
    
    public int nBackGradientRectLeft = -1;
    public int nBackGradientRectTop = -1;
    public int nBackGradientRectRight = -1;
    public int nBackGradientRectBottom = -1;

    public Bitmap  bmpBackground   = null;
    
    public AdBackground(Context context) {
        super(context);
    }    

    @Override
    protected void onDraw(Canvas canvas) {

        // The bitmap is painted first so the gradient lies over it. The whole bitmap is stretched
        // to the whole canvas without keeping its aspect ratio.
        if(szBackGroundImage.length() > 0 && bmpBackground!= null) {

            Paint bmpPaint = new Paint();
            bmpPaint.setAntiAlias(true);
            bmpPaint.setFilterBitmap(true);
            canvas.drawBitmap(bmpBackground, new Rect(0,0,bmpBackground.getWidth(),bmpBackground.getHeight()),new Rect(0,0,canvas.getWidth(), canvas.getHeight()) , bmpPaint);            
        }

        if(nBackGradientStartX >= 0 && nBackGradientStartY >= 0 && nBackGradientStartR >= 0 &&
        nBackGradientStartG >= 0 && nBackGradientStartB >= 0 && nBackGradientStartA >= 0 &&
        nBackGradientEndX >= 0 && nBackGradientEndY >= 0 && nBackGradientEndR >= 0 &&
        nBackGradientEndG >= 0 && nBackGradientEndB >= 0 && nBackGradientEndA >= 0 &&
        nBackGradientRectLeft >= 0 && nBackGradientRectTop >= 0 && nBackGradientRectRight >= 0 &&
        nBackGradientRectBottom >= 0) {

            // 그라디언트 시작 좌표 및 색상
            int x1 = nBackGradientStartX;
            int y1 = nBackGradientStartY;
            int a1 = nBackGradientStartA;
            int r1 = nBackGradientStartR;
            int g1 = nBackGradientStartG;
            int b1 = nBackGradientStartB;
            
            // 그라디언트 종료 좌표 및 색상
            int x2 = nBackGradientEndX;
            int y2 = nBackGradientEndY;
            int a2 = nBackGradientEndA;
            int r2 = nBackGradientEndR;
            int g2 = nBackGradientEndG;
            int b2 = nBackGradientEndB;
            
            // 그라디언트 사각형
            int l = nBackGradientRectLeft;
            int t = nBackGradientRectTop;
            int r = nBackGradientRectRight;
            int b = nBackGradientRectBottom;

            // 비율 계산하기..
            float fx1 = (float) x1/AdView.VIEWPORT_WIDTH/2;
            float fy1 = (float) y1/AdView.VIEWPORT_HEIGHT/2;
            float fx2 = (float) x2/AdView.VIEWPORT_WIDTH/2;
            float fy2 = (float) y2/AdView.VIEWPORT_HEIGHT/2;
            float fl = (float) l/AdView.VIEWPORT_WIDTH/2;
            float ft = (float) t/AdView.VIEWPORT_HEIGHT/2;
            float fr = (float) r/AdView.VIEWPORT_WIDTH/2;
            float fb = (float) b/AdView.VIEWPORT_HEIGHT/2;

            // Each fraction is the coordinate divided by twice the viewport size, then multiplied
            // by the view's current size. So x equal to AdView.VIEWPORT_WIDTH lands at half the
            // view width, and twice that lands at the full width. Reading getWidth and getHeight
            // at draw time keeps the gradient proportional when the view is resized.
            float pmx1 = (float)(getWidth()) * fx1;
            float pmy1 = (float)(getHeight()) * fy1;
            float pmx2 = (float)(getWidth()) * fx2;
            float pmy2 = (float)(getHeight()) * fy2;
            float pml = (float)(getWidth()) * fl;
            float pmt = (float)(getHeight()) * ft;
            float pmr = (float)(getWidth()) * fr;
            float pmb = (float)(getHeight()) * fb;

            // 그라디언트 영역.. (비율 적용)
            LinearGradient mGradient = new LinearGradient(pmx1, pmy1,
                                            pmx2, pmy2,
                                            Color.argb(a1, r1, g1, b1),
                                            Color.argb(a2, r2, g2, b2), Shader.TileMode.CLAMP);
            // With CLAMP, the parts of the rectangle beyond the start or end point take the start
            // or end color.
            Paint mGradientPaint = new Paint();
            mGradientPaint.setShader(mGradient);

            // Left, Top, Right, Bottom 그라디언트 구간.. (비율 적용)
            RectF rect = new RectF(pml, pmt, pmr, pmb);
            canvas.drawRect(rect, mGradientPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Decodes twice: first only the bounds, to choose a sample size, then the pixels with that
     * size applied.
     */
    public Bitmap loadBitmapByFilePath(Context context, String filePath, int maxWidth, int maxHeight) throws Exception, OutOfMemoryError {
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This requests 2 bytes per pixel, half of what ARGB_8888 uses.
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;

        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);

        // Integer division truncates before the float conversion. A 1000 px wide image with
        // maxWidth 480 gives 2, and a 900 px one gives 1. A maxWidth or maxHeight of 0 throws
        // ArithmeticException.
        float ratioWidth = opt.outWidth / maxWidth;
        float ratioHeight = opt.outHeight / maxHeight;
        float ratio = ratioWidth > ratioHeight ? ratioWidth : ratioHeight;

        // The larger of the two ratios picks a sample size of 4, 2 or 1. The size is capped at 4,
        // so a ratio of 6 still yields an image about 1.5 times the limit.
        if(ratio >= 4) {
            opt.inSampleSize = 4;
        } else if(ratio >= 2) {
            opt.inSampleSize = 2;
        } else {
            opt.inSampleSize = 1;
        }

        opt.inJustDecodeBounds = false;
        Bitmap bit = BitmapFactory.decodeFile(filePath, opt);

        return bit;
    }
    
}
