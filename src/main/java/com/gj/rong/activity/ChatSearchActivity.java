package com.gj.rong.activity;

import android.app.Activity;

/** The search in a chat's messages; while it is open, the chat posts its message updates to it. */
public class ChatSearchActivity extends Activity {
}
