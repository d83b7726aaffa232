/*
 * Encodes a bitmap as PNG and returns the bytes as a Base64 string. It returns null when the
 * bitmap is null or writing fails.
 */
package com.velvoto.other;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 将图片转换为base64形式
 */
public class BitmapToBase64Util {

    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();
                
                // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
                // here.
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT breaks the output into lines with newline characters.
                result = android.util.Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again after a successful close is harmless for this stream type.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
