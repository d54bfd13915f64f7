package utils;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * Two lower-case hex digits a byte, with no separator. Example: {0x1A, -1} gives "1aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
