/*
 * Runs the Unity player and, whenever it starts without storage write permission, opens
 * PermissionRequestActivity, but only on the first start of this instance.
 */
package com.syratix.bootobb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.prime31.UnityPlayerNativeActivity;

public class PlayerActivity extends UnityPlayerNativeActivity
{
	private Boolean m_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i("BootOBB", "Main.onCreate");
        super.onCreate(savedInstanceState);
        // Remember whether we already prompted, so as not to bug the user
        // again and again
        m_prompt = true;
    }

    @Override
    protected void onStart()
    {
    	Log.i("BootOBB", "Main.onStart");
        super.onStart();
        int writeStoragePermission = ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
	// The flag is cleared before launching, so coming back from the permission screen restarts
	// this activity without opening that screen again.
	if (m_prompt && (writeStoragePermission != PackageManager.PERMISSION_GRANTED)) {
	        m_prompt = false;
	        startActivity(new Intent(this, PermissionRequestActivity.class));
        }
    }
}
