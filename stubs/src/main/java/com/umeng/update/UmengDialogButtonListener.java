// Stand-in for Umeng update UmengDialogButtonListener: told which button of the update dialog was pressed.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
