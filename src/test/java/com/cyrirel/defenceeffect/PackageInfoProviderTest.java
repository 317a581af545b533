/*
 * Checks packageInfoProvider.isApplicationInstalled against packages registered on the Robolectric
 * package manager with chosen installer names. It answers 1 when the installer matches the
 * requested store and 0 when the package came from another store. It answers -1 when the package
 * is missing or the store value is unknown.
 */
package com.cyrirel.defenceeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoProviderTest {
    @Test
    public void answersByInstallerAndStore() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        install(pm, "com.example.fromplay", "com.android.vending");
        install(pm, "com.example.fromamazon", "com.amazon.venezia");

        assertEquals(1, packageInfoProvider.isApplicationInstalled("com.example.fromplay", packageInfoProvider.GOOGLE_PLAY));
        assertEquals(0, packageInfoProvider.isApplicationInstalled("com.example.fromamazon", packageInfoProvider.GOOGLE_PLAY));
        assertEquals(-1, packageInfoProvider.isApplicationInstalled("com.example.missing", packageInfoProvider.GOOGLE_PLAY));
        assertEquals(1, packageInfoProvider.isApplicationInstalled("com.example.fromamazon", packageInfoProvider.AMAZON_STORE));
        // 7 is not one of the store constants used here, so even an installed package answers -1.
        assertEquals(-1, packageInfoProvider.isApplicationInstalled("com.example.fromplay", 7));
    }

    /**
     * The shadow registers the package first; setInstallerPackageName then records the store that
     * each answer is compared with.
     */
    private static void install(PackageManager pm, String packageName, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(pm).installPackage(info);
        pm.setInstallerPackageName(packageName, installer);
    }
}
