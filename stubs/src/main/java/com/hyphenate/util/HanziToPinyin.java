// Stand-in for the Hyphenate (easemob) chat SDK utilities: HanziToPinyin (splits a name into tokens; a Chinese character's token carries its pinyin initial, found from its GB2312 code).
package com.hyphenate.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 把字符串切成 Token：拉丁字母/数字连成一个 LATIN token（target = 原文），
 * 每个汉字一个 PINYIN token（target = 拼音首字母，大写，按 GB2312 一级汉字的拼音序区间求得），
 * 其他字符为 UNKNOWN（target = 原文）。App 只取 target 的第一个字母作通讯录分组。
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    /** GB2312 一级汉字（按拼音排序）各声母的起始编码 */
    private static final int[] GB_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final char[] GB_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();
    private final Charset gb2312;

    private HanziToPinyin() {
        Charset cs = null;
        try {
            cs = Charset.forName("GB2312");
        } catch (Exception e) {
            cs = null;
        }
        gb2312 = cs;
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ') {
                flushLatin(latin, tokens);
            } else if (c < 256) {
                latin.append(c);
            } else {
                flushLatin(latin, tokens);
                String s = String.valueOf(c);
                char initial = initialOf(c);
                if (initial != 0) {
                    // In this stub the target holds only the uppercase initial, whereas the
                    // library's HanziToPinyin gives the whole pinyin syllable in uppercase, so any
                    // caller reading past the first letter would see different text.
                    tokens.add(new Token(Token.PINYIN, s, String.valueOf(initial)));
                } else {
                    tokens.add(new Token(Token.UNKNOWN, s, s));
                }
            }
        }
        flushLatin(latin, tokens);
        return tokens;
    }

    private static void flushLatin(StringBuilder latin, ArrayList<Token> tokens) {
        if (latin.length() > 0) {
            String s = latin.toString();
            tokens.add(new Token(Token.LATIN, s, s));
            latin.setLength(0);
        }
    }

    /** 汉字的拼音首字母；不是 GB2312 一级汉字时返回 0 */
    private char initialOf(char c) {
        if (gb2312 == null) {
            return 0;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < GB_LETTER.length; i++) {
            if (code >= GB_START[i] && code < GB_START[i + 1]) {
                return GB_LETTER[i];
            }
        }
        return 0;
    }
}
