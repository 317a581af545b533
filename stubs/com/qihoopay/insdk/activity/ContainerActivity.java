// Stand-in for the 360 SDK (sign-in and billing, not rebuilt here): the screen its calls open.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity
{
}
