package com.JalsaNo.Main;

public class MTConstants {

    /**
     * Where the sign-in stands: none yet, waiting for the SMS-provisioned password, or done.
     */
    public enum LoginStage {
        NO_LOGIN,
        LOGIN_SMS,
        LOGIN_COMPLETED
    }
}
