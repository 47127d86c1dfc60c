package com.veltaren.android;

import android.app.Activity;

/** The login screen, a target of the splash routing. */
public class LoginActivity extends Activity {
}
