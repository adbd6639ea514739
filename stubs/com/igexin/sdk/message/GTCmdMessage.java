package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Stand-in for Getui push's GTCmdMessage: the result of a command, told apart by its action code.
 */
public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
