package com.veltaren.android;

import android.app.Activity;

/** The main screen, a target of the splash routing. */
public class MainActivity extends Activity {
}
