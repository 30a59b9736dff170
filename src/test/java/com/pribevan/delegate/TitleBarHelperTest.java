/*
 * Checks TitleBarHelper.layoutOf on three splash activities. The plain one gets its own layout. A
 * subclass that adds nothing falls back to its superclass's layout. One that overrides layoutId
 * gets the layout it returns.
 */
package com.pribevan.delegate;

import static org.junit.Assert.assertEquals;

import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.xsb_splash.R;
import com.pribevan.xsb_splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layout each screen gets. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarHelperTest {
    static class PromoSplashActivity extends SplashActivity {
    }

    static class FixedLayoutSplashActivity extends SplashActivity {
        @Override
        public int layoutId() {
            return R.layout.main_dialog_custom_update_layout;
        }
    }

    @Test
    public void layoutIsNamedAfterTheClassElseItsSuperclassUnlessLayoutIdIsGiven() {
        // Gets the Robolectric application so that it exists before the activities are built.
        AppDriver.app();
        assertEquals(R.layout.splash_activity, TitleBarHelper.layoutOf(new SplashActivity(), null));
        assertEquals(R.layout.splash_activity, TitleBarHelper.layoutOf(new PromoSplashActivity(), null));
        assertEquals(R.layout.main_dialog_custom_update_layout, TitleBarHelper.layoutOf(new FixedLayoutSplashActivity(), null));
    }
}
