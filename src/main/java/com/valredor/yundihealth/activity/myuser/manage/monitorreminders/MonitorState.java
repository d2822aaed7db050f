/*
 * Holds the check state of one grid cell as a plain int. Only CHECK_STATE_ON counts as checked, so
 * parsed digits such as 2 read as unchecked.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

public class MonitorState
{
    private int mTime;
    private int mCheckState = CHECK_STATE_OFF;
    public static final int CHECK_STATE_ON = 1;
    public static final int CHECK_STATE_OFF = 0;

    public MonitorState()
    {

    }

    public MonitorState(int checkState)
    {
        mCheckState = checkState;
    }

    public boolean isCheck()
    {
        return mCheckState == CHECK_STATE_ON;
    }

    public int getCheckState()
    {
        return mCheckState;
    }

    public void setmCheckState(int mCheckState)
    {
        this.mCheckState = mCheckState;
    }

    /**
     * Any state other than ON, including values such as 2 from a parsed digit, becomes ON.
     */
    public void reverse()
    {
        if (mCheckState == CHECK_STATE_ON)
        {
            mCheckState = CHECK_STATE_OFF;
        }
        else
        {
            mCheckState = CHECK_STATE_ON;
        }
    }
}
