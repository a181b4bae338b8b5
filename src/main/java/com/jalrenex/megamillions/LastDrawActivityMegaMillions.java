/*
 * Shows one draw, picked by the "id" extra of the launching Intent. onCreate sets up the layout, a
 * banner ad, the toolbar up arrow and the text view references, then starts a Volley request for
 * that draw, while a WebView loads a fixed page. The response listener copies n1 to n7 and
 * tirage_du from the first JSON object into the text views. The success and error paths both call
 * Messages.closeDialog, and any failure shows the internet_error string. The queue created for the
 * request is kept in a field so onDestroy can stop it.
 */
package com.jalrenex.megamillions;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalrenex.megamillions.UtilitsMegaMillions.Messages;
import com.jalrenex.megamillions.UtilitsMegaMillions.ToAppCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastDrawActivityMegaMillions extends AppCompatActivity {

    // id of the draw to show
    private String id;

    // textviews
    private TextView
            textView_megamillions_tirage_du,
            textView_megamillions_n1,
            textView_megamillions_n2,
            textView_megamillions_n3,
            textView_megamillions_n4,
            textView_megamillions_n5,
            textView_megamillions_n6,
            textView_megamillions_n7;
    // Web View object
    private WebView webView;
    // Volley request queue, stopped in onDestroy
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every findViewById below, including those in
        // showBannerAdMob and set_Text_Views, looks ids up in it.
        setContentView(R.layout.activity_last_draw_mega_millions);

        // Initialize ToAppCompat
        ToAppCompat.Open(this);

        // Show Banner ADMOB
        showBannerAdMob();

        // Toolbar Click Event
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Catch id from previous activity
        id = this.getIntent().getStringExtra("id");

        // Set TextViews
        set_Text_Views();

        // API Call
        call_API_MegaMillions();

        // WebView
        webView = findViewById(R.id.webView);
        // This page load does not depend on id or on the API response; it runs alongside the
        // request.
        webView.loadUrl("http://lottery-web.example/loto_usa/mega_millions.html");
    }

    // Get The lastDraw Of MegaMillions.
    private void call_API_MegaMillions() {

        // id is appended as it is. If the Intent had no "id" extra, getStringExtra gives null and
        // Java string concatenation puts the text null into the query.
        String api = "http://lottery-api.example/loto_usa_api/Api/getMegaMillionsById.php?id=" + id;

        // show ProgressDialog
        Messages.showLoadingDialog("Loading, Please wait...", this);

        // Make API Request
        com.android.volley.toolbox.JsonArrayRequest arrayRequest = new com.android.volley.toolbox.JsonArrayRequest(api,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Only element 0 is read. An empty array makes getJSONObject throw, so
                            // control goes to the catch below and the error dialog is shown.
                            JSONObject jsonObject = response.getJSONObject(0);

                            // Set The Data To TextViews.
                            textView_megamillions_n1.setText(jsonObject.getString("n1"));
                            textView_megamillions_n2.setText(jsonObject.getString("n2"));
                            textView_megamillions_n3.setText(jsonObject.getString("n3"));
                            textView_megamillions_n4.setText(jsonObject.getString("n4"));
                            textView_megamillions_n5.setText(jsonObject.getString("n5"));
                            textView_megamillions_n6.setText(jsonObject.getString("n6"));
                            textView_megamillions_n7.setText(jsonObject.getString("n7"));

                            // A missing key makes getString throw midway. Views already set keep
                            // their new text, and the catch still shows the error dialog.
                            textView_megamillions_tirage_du.setText(jsonObject.getString("tirage_du"));
                            //Close ProgressDialog
                            Messages.closeDialog();

                        } catch (final Exception e) {
                            //Close ProgressDialog
                            Messages.closeDialog();
                            // Parse failures are reported with the same internet_error message as
                            // network failures.
                            Messages.showErrorDialog(getString(R.string.internet_error), LastDrawActivityMegaMillions.this);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Close ProgressDialog
                Messages.closeDialog();
                // Errors reported by Volley itself, such as no connection or a failed HTTP
                // response, end here instead of in the response listener.
                Messages.showErrorDialog(getString(R.string.internet_error), LastDrawActivityMegaMillions.this);
            }
        });
        // The response is delivered on the main thread, so the listeners may touch views directly.
        requestQueue = Volley.newRequestQueue(this);
        // A new queue is made for each call and kept in the field, because onDestroy stops it
        // through that field.
        requestQueue.add(arrayRequest);
    }

    // Set TextViews !!
    private void set_Text_Views(){
        // If an id is missing from the layout, the field stays null. The listener's setText then
        // throws inside the try, and the catch turns that into the error dialog.
        textView_megamillions_n1 = findViewById(R.id.txt_megamillions_n1);
        textView_megamillions_n2 = findViewById(R.id.txt_megamillions_n2);
        textView_megamillions_n3 = findViewById(R.id.txt_megamillions_n3);
        textView_megamillions_n4 = findViewById(R.id.txt_megamillions_n4);
        textView_megamillions_n5 = findViewById(R.id.txt_megamillions_n5);
        textView_megamillions_n6 = findViewById(R.id.txt_megamillions_n6);
        textView_megamillions_n7 = findViewById(R.id.txt_megamillions_n7);

        textView_megamillions_tirage_du = findViewById(R.id.txt_megamillions_tirage_du);
    }

    // Show Md_banner Ad !!!
    private void showBannerAdMob(){
        //Admob
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA).build();
        // The MA content rating cap is applied globally before initialize and before the banner
        // request, so that request carries it.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // The completion callback is empty, so loadAd below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Toolbar Click Event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, by finishing this activity. Every other item falls
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // requestQueue is assigned inside call_API_MegaMillions, which onCreate always calls, so
        // the field is set before this runs.
        super.onDestroy();
        // Ends the queue's worker threads
        requestQueue.stop();
    }

}
