/*
 * Base launcher activity that tracks lifecycle state for subclasses. onCreate reads the animate
 * flag from saved state and builds the InternalConfigs that answer swipe queries. onPause records
 * the pause time and clears isResumed. onResume sets isResumed again and calls the resume hook,
 * passing true only on this instance's first resume.
 */
package indi.shinado.piping.console;

import android.os.Bundle;

import com.ss.aris.open.util.Logger;
import com.ss.common.base.BaseActivity;

import indi.shinado.piping.bridge.ISwipe;
import indi.shinado.piping.config.InternalConfigs;

public abstract class BaseLauncherView extends BaseActivity implements ISwipe {

    protected InternalConfigs configurations;
    protected long pauseTime = 0;
    protected boolean isResumed = true;
    private boolean shouldAnimate = false;

    private boolean firstResume = true;
    
    protected boolean isShouldAnimate() {
        return shouldAnimate;
    }
    
    @Override
    public boolean isSwipeEnabled(String direction) {
        return configurations.isSwipeEnabled(direction);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // On a fresh start the bundle is null and shouldAnimate stays false; after recreation
            // a missing key gives true.
            shouldAnimate = savedInstanceState.getBoolean("extra.should.animate", true);
        }
        Logger.d("DefaultLauncher", "should animate: " + shouldAnimate);
        configurations = new InternalConfigs(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("DefaultLauncher", "onPause");

        pauseTime = System.currentTimeMillis();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("DefaultLauncher", "onResume");

        isResumed = true;
        resume(firstResume);
        // Cleared only after the hook runs, so just the first call sees true.
        firstResume = false;
    }

    /**
     * Empty by default; subclasses override this rather than onResume.
     */
    protected void resume(boolean isFirst){

    }
}
