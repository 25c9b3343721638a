/*
 * Carries one user-state change type, such as the LOGOUT posted after an unauthorised response.
 */
package com.quabevel.dingzun.event;

public class UserEvent {
    public static final int UPDATE_PROFILE = 0;
    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public int type;
    public UserEvent(int type){
        this.type=type;
    }
}
