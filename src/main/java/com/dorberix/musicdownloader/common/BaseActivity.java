/*
 * Empty abstract AppCompatActivity base; RefreshTokenAndUpgradeActivity extends it.
 */
package com.dorberix.musicdownloader.common;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
