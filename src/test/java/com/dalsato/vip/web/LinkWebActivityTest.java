/*
 * Robolectric tests for LinkWebActivity, which loads the page named by its URL extra with extra
 * HTTP headers. They use ShadowWebView to read the loaded URL and headers and to fill the history,
 * check that back walks the history before it closes the screen, and check that the page bridge's
 * doSuccess hands a URL to an outside browser.
 */
package com.dalsato.vip.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalsato.vip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkWebActivityTest {

    @Test
    public void loadsThePageWithItsHeadersAndGoesBackThroughTheHistory() {
        Intent intent = new Intent().putExtra(LinkWebActivity.URL, "http://127.0.0.1:9/a.html");
        LinkWebActivity activity = Robolectric.buildActivity(LinkWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.link_web_wv));
        assertEquals("http://127.0.0.1:9/a.html", web.getLastLoadedUrl());
        // Only the header's presence is checked, not its value.
        assertNotNull(web.getLastAdditionalHttpHeaders().get("Garmetro-Appinfo"));

        // Two history entries make going back possible, so back calls goBack instead of finishing.
        web.pushEntryToHistory("http://127.0.0.1:9/a.html");
        web.pushEntryToHistory("http://127.0.0.1:9/b.html");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        // Once the page has gone back, the second left button is shown as a way to close the
        // screen directly.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_left_2).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_left_2).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageBridgeOpensTheUrlOutside() {
        Intent intent = new Intent().putExtra(LinkWebActivity.URL, "http://127.0.0.1:9/a.html");
        LinkWebActivity activity = Robolectric.buildActivity(LinkWebActivity.class, intent).setup().get();
        // Called directly, just as the page would call it through the bridge.
        activity.doSuccess("http://127.0.0.1:9/pay.html");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/pay.html", view.getDataString());
        // The browsable category limits the intent to apps that can open web links.
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
