/*
 * Renders text as a QR code bitmap with ZXing. The short overload fills in UTF-8, error correction
 * level L, a margin of 16 and black on white. The full overload encodes into a BitMatrix, then
 * applyMargin swaps the encoder's own border for the requested margin. Each module is then painted
 * into an ARGB_4444 bitmap. Empty contents, a negative size or an encoding failure return null.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {
    public static Bitmap createQrCode(String contents, int widthPx, int heightPx) {
        return createQrCode(contents, widthPx, heightPx, "UTF-8", "L", 16,
                Color.BLACK, Color.WHITE);
    }

    public static Bitmap createQrCode(String contents, int widthPx, int heightPx,
            String character, String eclevel, int margin,
            int colorBlack, int colorWhite) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        // The final bitmap size comes from applyMargin, not directly from widthPx and heightPx.
        if (widthPx < 0 || heightPx < 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // An empty charset or level leaves that hint out, so ZXing falls back to its own
            // default for it.
            if (!TextUtils.isEmpty(character)) {
                hst.put(EncodeHintType.CHARACTER_SET, character);
            }

            if (!TextUtils.isEmpty(eclevel)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, eclevel);
            }

            QRCodeWriter matrixFactory = new QRCodeWriter();
            BitMatrix bitMatrix = matrixFactory.encode(contents, BarcodeFormat.QR_CODE, widthPx, heightPx, hst);
            bitMatrix = applyMargin(bitMatrix, margin);
            int height = bitMatrix.getHeight();
            int width = bitMatrix.getWidth();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            // ARGB_4444 stores 16 bits per pixel, half the memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 裁掉原有白边，按 margin 重新留边
    public static BitMatrix applyMargin(BitMatrix matrix, int margin) {
        // The enclosing rectangle holds the left, top, width and height of the dark modules, so
        // the encoder's white border is dropped. The new matrix is that size plus margin on each
        // axis, with margin/2 on the top and left. For margin 16 and a code 100 wide, the result
        // is 116 wide with the code at columns 8 to 107. An odd margin puts the extra column on
        // the right and the extra row at the bottom.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + margin;
        int resHeight = rec[3] + margin;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                int diffX = margin / 2;
                int diffY = margin / 2;
                if (j < diffY) {// 上下边距
                    continue;
                }
                if (j >= diffY + rec[3]) {
                    continue;
                }
                if (i < diffX) {// 左右边距
                    continue;
                }
                if (i >= diffX + rec[2]) {
                    continue;
                }
                if (matrix.get(rec[0]
                                     + i
                                     - diffX, rec[1] + j - diffY)) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }
}
