/*
 * Lists recent draws and leads to the detail screen. onCreate loads a banner ad, finds the
 * next-draw and jackpot text views, starts a Volley request for all draws and prepares a vertical
 * RecyclerView. The response listener rebuilds MegaMillionss from at most 50 JSON objects, fills
 * the two header views from the first one, and attaches a new RVAdapter over that list. Tapping a
 * card opens LastDrawActivityMegaMillions with that draw's id. On every fourth tap, counted in
 * GlobalVariable.count, an interstitial ad is requested first, and the draw is opened from the ad
 * listener's callbacks. The banner is loaded again on each resume after the first, and the request
 * queue is stopped in onDestroy.
 */
package com.jalrenex.megamillions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalrenex.megamillions.ModelMegaMillions.MegaMillions;
import com.jalrenex.megamillions.UtilitsMegaMillions.GlobalVariable;
import com.jalrenex.megamillions.UtilitsMegaMillions.Messages;
import com.jalrenex.megamillions.UtilitsMegaMillions.ToAppCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivityMegaMillions extends AppCompatActivity {

    //Model
    private MegaMillions MegaMillions;
    // ArrayLists of model classes
    List<MegaMillions> MegaMillionss;

    // Recycler View
    RecyclerView recyclerView;
    // Recycler View  Adapter
    RVAdapter rva;

    // textviews
    private TextView textView_MegaMillions_nextdraw, textView_MegaMillions_jackpot;

    //FOR Interstitial Ad
    InterstitialAd mInterstitialAdMegaMillions;
    /**
     * Stays true until the first onResume, so that onResume skips the banner load that onCreate
     * already did on first start.
     */
    boolean onLoad = true;
    // Volley request queue, stopped in onDestroy
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize ToAppCompat
        ToAppCompat.Open(this);

        // Show Banner ADMOB
        showBannerAdMob();

        // findViewById - Textviews
        textView_MegaMillions_nextdraw = findViewById(R.id.txt_megamillions_nextdraw);
        // These two views are filled only from element 0 of the response. If the request fails,
        // they keep whatever the layout gives them.
        textView_MegaMillions_jackpot = findViewById(R.id.txt_megamillions_jackpot);
        // Create Array List Of Model Classes.
        MegaMillionss = new ArrayList<>();
        // Call API
        call_API_MegaMillions();

        // Recycler View Data
        recyclerView = findViewById(R.id.rv);
        // The RecyclerView is configured after the request starts. Volley delivers the response on
        // the main thread, which is busy until onCreate returns, so recyclerView is assigned
        // before the listener can use it.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

    }

    // Get Mega_millions API
    private void call_API_MegaMillions() {

        // This endpoint takes no parameters; it returns the whole list, which the loop below
        // trims.
        String api = "http://lottery-api.example/loto_usa_api/Api/getAllMega_millions.php";

        // show ProgressDialog
        Messages.showLoadingDialog("Loading, Please wait...", this);

        // Make API Request
        com.android.volley.toolbox.JsonArrayRequest arrayRequest = new com.android.volley.toolbox.JsonArrayRequest(api,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Catch Errors
                        try {
                            // Open Array list and reset it !!!
                            MegaMillionss.clear();

                            // At most 50 draws
                            for (int i = 0; i < 50 && i < response.length(); i++) {

                                // Example: with 120 elements, i runs from 0 to 49, so 50 rows are
                                // kept, and the headers are set once, when i is 0. An empty array
                                // adds no rows, leaves the headers unchanged and still sets an
                                // adapter over the empty list.
                                if (i == 0){ // If it's first time ==> get "nextdraw" + "jackpot"
                                    // Set nextdraw time
                                    textView_MegaMillions_nextdraw.setText(response.getJSONObject(i).getString("prochain_tirage"));
                                    // Set jackpot
                                    textView_MegaMillions_jackpot.setText(response.getJSONObject(i).getString("jackpot"));
                                }

                                // Fill The data In model class.
                                MegaMillions = new MegaMillions();
                                // Each getString throws if its key is missing. That ends the loop
                                // before setAdapter, so the rows added so far are not shown, and
                                // the catch shows the error dialog.
                                MegaMillions.setId(response.getJSONObject(i).getString("id"));
                                MegaMillions.setN1(response.getJSONObject(i).getString("n1"));
                                MegaMillions.setN2(response.getJSONObject(i).getString("n2"));
                                MegaMillions.setN3(response.getJSONObject(i).getString("n3"));
                                MegaMillions.setN4(response.getJSONObject(i).getString("n4"));
                                MegaMillions.setN5(response.getJSONObject(i).getString("n5"));
                                MegaMillions.setN6(response.getJSONObject(i).getString("n6"));
                                MegaMillions.setN7(response.getJSONObject(i).getString("n7"));
                                MegaMillions.setTirage_du(response.getJSONObject(i).getString("tirage_du"));

                                // Add all objects of model into one list.
                                MegaMillionss.add(MegaMillions);
                            }
                            // set the data to the Recycler View
                            rva = new RVAdapter(MegaMillionss);
                            // The adapter keeps a reference to MegaMillionss, not a copy, so clear
                            // and add on that list change what the adapter reads.
                            recyclerView.setAdapter(rva);

                            //Close ProgressDialog
                            Messages.closeDialog();

                        } catch (final Exception e) {
                            //Close ProgressDialog
                            Messages.closeDialog();
                            // Parse failures share the internet_error message with network
                            // failures.
                            Messages.showErrorDialog(getString(R.string.internet_error), MainActivityMegaMillions.this);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Close ProgressDialog
                Messages.closeDialog();
                // Volley-level failures, such as no connection or a failed HTTP response, arrive
                // here instead of in the response listener.
                Messages.showErrorDialog(getString(R.string.internet_error), MainActivityMegaMillions.this);
            }
        });
        // The queue is kept in a field because onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(arrayRequest);
    }

    //request Interstitial Ad !!!
    private void request_Interstitial() {
        // This may only be called after mInterstitialAdMegaMillions has been assigned. The card
        // click handler assigns it just before calling here.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mInterstitialAdMegaMillions.loadAd(adRequest);
    }

    // Recycler View Adapter(Inner class!!!)
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {

        /**
         * This is the same list object the activity fills, passed through the constructor.
         */
        List<MegaMillions> MegaMillionsList;


        RVAdapter(List<MegaMillions> MegaMillionsList) {

            this.MegaMillionsList = MegaMillionsList;


        }

        @NonNull
        @Override
        public LotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // passed only so the item layout's layout params take effect.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.megamillions_cardview_item, viewGroup, false);

            return new RVAdapter.LotoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final LotoViewHolder lotoViewHolder, final int position) {

            // Set data to fill inside the cardsViews/Layout !!!
            lotoViewHolder.txtTirageDu.setText(MegaMillionsList.get(position).getTirage_du());

            // The texts come from the model's string getters. A holder recycled to a new position
            // gets every field overwritten here.
            lotoViewHolder.txtN1.setText(MegaMillionsList.get(position).getN1());
            lotoViewHolder.txtN2.setText(MegaMillionsList.get(position).getN2());
            lotoViewHolder.txtN3.setText(MegaMillionsList.get(position).getN3());
            lotoViewHolder.txtN4.setText(MegaMillionsList.get(position).getN4());
            lotoViewHolder.txtN5.setText(MegaMillionsList.get(position).getN5());
            lotoViewHolder.txtN6.setText(MegaMillionsList.get(position).getN6());
            lotoViewHolder.txtN7.setText(MegaMillionsList.get(position).getN7());

            // Cards View onClick Listener
            lotoViewHolder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter lives in GlobalVariable, not in this adapter, and is checked
                    // after the increment. Example: starting from 0, taps one to three open the
                    // draw at once, and the fourth brings it to 4, resets it to 0 and takes the ad
                    // path.
                    GlobalVariable.count++;
                    // Interstitial ad on every 4th click
                    if (GlobalVariable.count == 4) {

                        GlobalVariable.count = 0;

                        // Request Ads
                        mInterstitialAdMegaMillions = new InterstitialAd(MainActivityMegaMillions.this);
                        mInterstitialAdMegaMillions.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

                        request_Interstitial();

                        // Show Ads
                        mInterstitialAdMegaMillions.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // When the ad is loaded, it is shown and the draw opens later from
                                // onAdClosed. Otherwise the draw opens right away.
                                if (mInterstitialAdMegaMillions.isLoaded()) {
                                    // Show Ads
                                    mInterstitialAdMegaMillions.show();
                                } else {
                                    Intent intent = new Intent(MainActivityMegaMillions.this, LastDrawActivityMegaMillions.class);
                                    // position was captured when this holder was bound, and it is
                                    // final so the anonymous listeners can read it.
                                    intent.putExtra("id", MegaMillionsList.get(position).getId());
                                    startActivity(intent);

                                }
                            }

                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(MainActivityMegaMillions.this, LastDrawActivityMegaMillions.class);
                                intent.putExtra("id", MegaMillionsList.get(position).getId());
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // A failed ad load still opens the draw, so the ad-path tap still
                                // reaches the detail screen.
                                super.onAdFailedToLoad(i);

                                Intent intent = new Intent(MainActivityMegaMillions.this, LastDrawActivityMegaMillions.class);
                                intent.putExtra("id", MegaMillionsList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        // The non-ad path opens the same screen with the same "id" extra as the ad
                        // callbacks.
                        Intent intent = new Intent(MainActivityMegaMillions.this, LastDrawActivityMegaMillions.class);
                        intent.putExtra("id", MegaMillionsList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // This only defers to the superclass and adds no behaviour.
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so it is at most 50 after a response.
            return MegaMillionsList.size();
        }

        public class LotoViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            TextView txtTirageDu,txtN1, txtN2, txtN3, txtN4, txtN5, txtN6, txtN7;

            /**
             * Child views are looked up once per holder. onBindViewHolder reuses them each time
             * the holder is bound to a position.
             */
            LotoViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                txtTirageDu =itemView. findViewById(R.id.txt_megamillions_tirage_du);
                txtN1 =itemView. findViewById(R.id.txt_megamillions_n1);
                txtN2 =itemView. findViewById(R.id.txt_megamillions_n2);
                txtN3 =itemView. findViewById(R.id.txt_megamillions_n3);
                txtN4 =itemView. findViewById(R.id.txt_megamillions_n4);
                txtN5 =itemView. findViewById(R.id.txt_megamillions_n5);
                txtN6 =itemView. findViewById(R.id.txt_megamillions_n6);
                txtN7 =itemView. findViewById(R.id.txt_megamillions_n7);

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: on first start, onCreate loads the banner and onResume sees onLoad as true, so
        // it skips the load and sets onLoad to false. When the user comes back from
        // LastDrawActivityMegaMillions, onResume sees false and loads the banner again.
        if (onLoad == false) {
            showBannerAdMob();
        }
        onLoad = false;
    }

    // Show Md_banner Ad !!!
    private void showBannerAdMob(){
        //Admob
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA).build();
        // The MA rating cap is applied globally before initialize and before the banner request
        // below.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // The completion callback is empty, so the banner request does not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call builds a fresh AdRequest for the same AdView, so a resume loads a new banner
        // into it.
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // requestQueue is assigned in call_API_MegaMillions, which onCreate always calls, so the
        // field is set before this runs.
        super.onDestroy();
        // Ends the queue's worker threads
        requestQueue.stop();
    }

}
