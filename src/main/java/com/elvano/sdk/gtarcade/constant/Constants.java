package com.elvano.sdk.gtarcade.constant;

/**
 * Each screen's exit flag: 0 from its start, 1 once it closes on purpose. EXIT_TYPE is 1 when the
 * closing screen has already reported why (its title bar's close button), else 0.
 */
public class Constants {
    public static int LOGIN_MODEL_EXIT;
    public static int JA_LOGIN_MODEL_EXIT;
    public static int SECONDARY_LOGIN_MODEL_EXIT;
    public static int SECONDARY_GTARCADE_LOGIN_EXIT;
    public static int GTARCADE_LOGIN_MODEL_EXIT;
    public static int REGISTER_MODEL_NEW_EXIT;
    public static int VERIFY_MODEL_EXIT;
    public static int ACTIVATION_CODE_MODEL_EXIT;
    public static int USER_AGREEMENT_MODEL_EXIT;
    public static int WEB_MODEL_EXIT;
    public static int EXIT_TYPE;
}
