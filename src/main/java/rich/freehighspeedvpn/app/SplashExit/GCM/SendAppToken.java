/*
 * Sends the device token to the remote service in a background task and records in shared
 * preferences whether the server accepted it. doInBackground posts the app id and the token from
 * params[0] as a URL-encoded form to Globals.url_gcm, then reads the reply body as JSON. Only a
 * reply whose "status" is true sets the TOKEN flag, through the context given to the constructor.
 * A failure while sending ends the task early, and a failure while reading or parsing leaves the
 * flag untouched.
 */
package rich.freehighspeedvpn.app.SplashExit.GCM;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import rich.freehighspeedvpn.app.SplashExit.Global.Globals;

public class SendAppToken extends AsyncTask<String,Void,Void>{

    /**
     * The context is kept so the task can write preferences after the reply arrives, so it must
     * not be null when the server reports success.
     */
    public SendAppToken(Context context) {
        this.context = context;
    }

    int statusCode;
    InputStream inputStream;
    JSONObject jsonObject;
    Context context;

    @Override
    protected Void doInBackground(String... params) {

        // The task must be executed with the token as its first argument, because an empty
        // argument list throws here.
        Log.i("Token",   params[0]);

        HttpClient httpClient = new DefaultHttpClient();

        {
            HttpPost httpPost = new HttpPost(Globals.url_gcm);
            HttpResponse httpResponse;

            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("app_id", Globals.APP_ID));
                nameValuePairs.add(new BasicNameValuePair("device_token", params[0]));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // This blocking call is why the request runs in doInBackground, off the main
                // thread.
                httpResponse = httpClient.execute(httpPost);

                statusCode = httpResponse.getStatusLine().getStatusCode();


            } catch (Exception e) {
                Log.e("Fail bg1", e.toString());
                // Returning here is what guarantees httpResponse is assigned before the second try
                // block uses it.
                return null;
            }

            try {
                inputStream = httpResponse.getEntity().getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    System.out.println(stringBuilder);
                }
                inputStream.close();

                // The body is parsed whatever the status code is, and malformed text throws into
                // the catch below, leaving the flag unset.
                jsonObject = new JSONObject(stringBuilder.toString());

                Log.e("token: ", " " + jsonObject);

                if(jsonObject!=null){
                    // A missing or non-boolean "status" throws JSONException, which is also
                    // caught.
                    if(jsonObject.getBoolean("status")){
                        Globals.setPrefBoolean(context,Globals.TOKEN,true);
                    }
                }


            } catch (Exception e) {
                // errors while reading the response are ignored
            }

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }
}
