package com.gj.rong.activity;

import android.app.Activity;

/** The chat square's room list. Only the class is here; the room developer fills the screen. */
public class ChatSquareActivity extends Activity {
}
