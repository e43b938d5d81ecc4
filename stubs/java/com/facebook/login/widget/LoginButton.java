// Stand-in for the Facebook SDK's LoginButton, inflated from layouts: a click starts a login.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always logs in; the SDK's button offers logout when already logged in.
        setOnClickListener(v -> LoginManager.getInstance().logIn((Activity) getContext()));
    }
}
