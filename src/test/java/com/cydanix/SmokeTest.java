package com.cydanix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Home_page home = Robolectric.buildActivity(Home_page.class).setup().get();
        System.out.println("TITLE " + home.getSupportActionBar().getTitle());
    }
}
