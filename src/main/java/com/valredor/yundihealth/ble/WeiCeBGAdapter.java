/*
 * Stateless static helpers for meter command frames: CRC computes a Modbus 16-bit checksum, and
 * the two converters turn bytes into uppercase hex text and back; the private constructor blocks
 * instantiation.
 */
package com.valredor.yundihealth.ble;

import java.util.Locale;

/**
 * 微策血糖仪的指令工具：CRC16(Modbus) 校验、字节与十六进制串互转
 */
public class WeiCeBGAdapter {

    private WeiCeBGAdapter() {
    }

    /**
     * 计算 CRC16(Modbus) 校验值，低字节在前
     */
    public static byte[] CRC(byte[] data) {
        // Each bit shifts right and XORs the reflected polynomial 0xA001 when the dropped bit was
        // 1; empty input skips the loop and returns {0xFF, 0xFF}.
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        // Low byte first, so a checksum of 0x1234 comes back as {0x34, 0x12}.
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }

    /**
     * 字节数组转十六进制串（大写，无分隔）
     */
    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte) 0xFF prints as
            // FF and {0x0A, 0xFF} becomes "0AFF".
            builder.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 十六进制串转字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase(Locale.US);
        // Odd-length input loses its last character: "ABC" gives one byte, 0xAB; null or ""
        // returns null, not an empty array.
        int length = hexString.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            d[i] = (byte) (Character.digit(hexString.charAt(i * 2), 16) << 4
                    | Character.digit(hexString.charAt(i * 2 + 1), 16));
        }
        return d;
    }
}
