package com.tencent.tauth;

/**
 * Stand-in for QQ's UiError: why a share failed (the stand-in's shares never fail).
 */
public class UiError {
}
