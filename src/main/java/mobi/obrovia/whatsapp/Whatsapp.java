/*
 * For the "send" action, opens a chat in one fixed messaging app for the number passed from
 * JavaScript and reports the outcome through the callback.
 */
package mobi.obrovia.whatsapp;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Whatsapp extends CordovaPlugin {

    // Plugin action names
    public static final String ACTION_WHATSAPP_SEND = "send";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        try {
            if (ACTION_WHATSAPP_SEND.equals(action)) {
                // A missing first argument throws JSONException, which the catch below reports as
                // an error.
                String url = "smsto:" + args.getString(0);
                Uri  whatsappURI = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, whatsappURI);
                // With the package fixed, startActivity throws if that app is absent rather than
                // offering a chooser.
                intent.setPackage("com.whatsapp");
                intent.putExtra("chat", true);
                cordova.getActivity().startActivity(intent);
                // Success means only that the activity launched.
                callbackContext.success();
                return true;
            } else {
                callbackContext.error("Invalid action");
                return false;
            }
        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }
}
