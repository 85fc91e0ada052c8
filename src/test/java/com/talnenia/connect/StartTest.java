package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.abc.connect.R;
import com.talnenia.connect.ui.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationStartsAndSplashShowsItsScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ConnectApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView name = splash.findViewById(R.id.tvSplashName);
        assertEquals("Connect", name.getText().toString());
    }
}
