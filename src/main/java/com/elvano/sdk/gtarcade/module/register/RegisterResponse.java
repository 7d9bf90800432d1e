package com.elvano.sdk.gtarcade.module.register;

import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

/**
 * A registration's answer, with the new guest's username and password. Status 101: the name is
 * taken; 312: registration refused by risk control; 313: the device's environment looks abnormal.
 */
public class RegisterResponse extends BaseResponse {
    private User user;

    public User getUser() {
        return user;
    }
}
