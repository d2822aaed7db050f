/*
 * Turns one serial frame from a blood glucose meter into a BGRecordModel flagged as serial-port
 * data. Both entry points pass a start and end index to parse. parse reads the two-character
 * status code found there, then reads a numeric reading only when that code starts with 'E'.
 */
package com.valredor.yundihealth.activity.tencare;

import com.valredor.yundihealth.blemanage.bg.BGRecordModel;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 腾讯版串口血糖仪（华广、艾康）的数据解析。一帧是 ASCII：两个字符的状态码，测量完毕时后面跟血糖值。
 * 状态码按两个字符的十六进制拼成数字：S0 试纸已插入 5330，S2 5332，S3 请滴血 5333，S4 测量中 5334，
 * E1 测量完毕 4531，R4 试纸已污染 5234（错误码）。华广的帧以 'O' 开头，艾康的没有。
 */
public class TenCareManager {

    private static final Charset ASCII = Charset.forName("US-ASCII");
    /**
     * Matches the first whole or decimal number after the status code, such as 5.6 in "5.6mmol".
     */
    private static final Pattern VALUE = Pattern.compile("\\d+(\\.\\d+)?");
    private static TenCareManager instance;

    public static synchronized TenCareManager getInstance() {
        if (instance == null) {
            instance = new TenCareManager();
        }
        return instance;
    }

    /** 华广：'O' + 状态码 [+ 血糖值] */
    public BGRecordModel processCallback(byte[] msg) {
        // Index 1 steps over the leading byte without checking what it is.
        return parse(msg, 1, msg.length);
    }

    /** 艾康：状态码 [+ 血糖值]，有效长度 size */
    public BGRecordModel parsePacket(byte[] msg, int size) {
        // Clamping size to the array length keeps a count that is too large from reading past the
        // buffer.
        return parse(msg, 0, Math.min(size, msg.length));
    }

    private BGRecordModel parse(byte[] msg, int offset, int end) {
        BGRecordModel model = new BGRecordModel();
        model.setSerialPort(true);
        // A frame shorter than two bytes comes back with only the serial-port flag set.
        if (end - offset < 2) {
            return model;
        }
        int code;
        try {
            // Each byte is printed as two hex digits and the result is read as decimal. For
            // example, 'S','3' is 0x53,0x33, which gives "5333" and code 5333. A byte whose hex
            // form contains a letter makes parseInt fail, so the model is returned without any
            // code.
            code = Integer.parseInt(String.format("%02X%02X", msg[offset], msg[offset + 1]));
        } catch (NumberFormatException e) {
            return model;
        }
        // A code starting with 'R' is stored as an error code, and every other code as a step
        // code.
        if (msg[offset] == 'R') {
            model.setErrorCode(code);
        } else {
            model.setStepCode(code);
        }
        Matcher matcher = VALUE.matcher(new String(msg, offset + 2, end - offset - 2, ASCII));
        // Only 'E' frames yield a value; digits after any other code are ignored.
        if (msg[offset] == 'E' && matcher.find()) {
            model.setValue(Float.parseFloat(matcher.group()));
        }
        return model;
    }
}
