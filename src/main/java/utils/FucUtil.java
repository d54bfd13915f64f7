/*
 * Static helpers that read asset files into a String or a byte array and cut a byte array into
 * fixed-size chunks. None of them keep state.
 */
package utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 函数工具类
 */
public class FucUtil {

    public static String readFile(Context context, String file, String code) {
        int len = 0;
        byte[] buf = null;
        String result = "";
        try {
            InputStream in = context.getAssets().open(file);
            // The buffer size comes from available(). Any exception, including an unknown charset
            // name in code, leaves the result as the empty string.
            len = in.available();
            LogUtil.e("长度" + len);
            buf = new byte[len];
            in.read(buf, 0, len);
            in.close();

            result = new String(buf, code);
            LogUtil.e("长度" + len + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<byte[]> splitBuffer(byte[] src, int size, int part) {
        ArrayList<byte[]> out = new ArrayList<>();

        // Only the first size bytes of src are split, and bad arguments give an empty list. With
        // size 10 and part 4, the chunks are 4, 4 and 2 bytes long, and the last takes whatever is
        // left.
        if (part > 0 && size > 0 && src != null && src.length >= size) {
            int i = 0;
            while (i < size) {
                if (part < (size - i)) {
                    byte[] bytes = new byte[part];
                    System.arraycopy(src, i, bytes, 0, part);
                    out.add(bytes);
                    i += part;
                } else {
                    byte[] bytes = new byte[(size - i)];
                    System.arraycopy(src, i, bytes, 0, (size - i));
                    out.add(bytes);
                    i += (size - i);
                }
            }
        }
        return out;
    }


    public static byte[] readAudioFile(Context context, String file) {
        byte[] buffer = null;
        try {
            InputStream in = context.getAssets().open(file);
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null, not an empty array, when the asset cannot be opened or read.
            return null;
        }
        return buffer;
    }


}
