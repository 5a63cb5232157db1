package com.garrorel.base.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity (the start helper writes it in full).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
