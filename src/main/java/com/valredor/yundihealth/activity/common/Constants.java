package com.valredor.yundihealth.activity.common;

import android.os.Environment;

/**
 * 应用常量
 */
public class Constants {

    /** SD 卡根目录（以 / 结尾） */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/";

    /** 服务器返回 syb_status "1"：登录凭证失效，由退出登录广播处理，界面不再提示 */
    public static final int TOKEN_TIMEOUT = 1;
}
