/*
 * Robolectric tests for the Cordova plugin registered as "Whatsapp", driven the way the Cordova
 * bridge would drive it. Setup reads the plugin entries from plugin.xml, starts a real Activity
 * and builds a PluginManager whose web view records each plugin result in a list instead of
 * delivering it. Each test calls exec with an action and JSON arguments, then checks the
 * Activity's next started intent and the recorded results.
 */
package mobi.obrovia.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {

    private Activity activity;
    private PluginManager pluginManager;
    /**
     * JUnit builds a fresh instance per test, so this list starts empty and results.get(0) is the
     * first result that test's exec produced.
     */
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The plugin entries as plugin.xml puts them into the app's config.xml
        XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
        // The relative path resolves against the working directory, so the tests expect to run
        // from the project root.
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(xml);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only sendPluginResult is overridden, so results are captured here rather than sent to
        // JavaScript.
        CordovaWebViewImpl webView = new CordovaWebViewImpl(null) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results.add(result);
            }
        };
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), parser.getPluginEntries());
    }

    @Test
    public void sendOpensWhatsappChatWithTheNumber() {
        pluginManager.exec("Whatsapp", "send", "Whatsapp1", "[\"919876543210\"]");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:919876543210", intent.getDataString());
        assertEquals("com.whatsapp", intent.getPackage());
        assertTrue(intent.getBooleanExtra("chat", false));
        assertEquals(1, results.size());
        // getStatus returns an int, hence the comparison with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
    }

    @Test
    public void unknownActionIsAnError() {
        pluginManager.exec("Whatsapp", "call", "Whatsapp2", "[\"919876543210\"]");

        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("Invalid action", results.get(0).getStrMessage());
    }

    @Test
    public void sendWithoutNumberReportsTheExceptionAndStartsNothing() {
        // The expected text comes from the same JSONArray call on an empty array, so the test
        // follows the library's wording rather than hard-coding it.
        String expected = null;
        try {
            new JSONArray().getString(0);
        } catch (JSONException e) {
            expected = e.getMessage();
        }

        pluginManager.exec("Whatsapp", "send", "Whatsapp3", "[]");

        // A null next activity means no intent was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals(expected, results.get(0).getStrMessage());
    }
}
