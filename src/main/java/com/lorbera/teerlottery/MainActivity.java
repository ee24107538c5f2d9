/*
 * Fetches HTML pages over HTTP, picks tables out of them with Jsoup and shows their cell text in
 * one activity whose four page containers (home, common, dream, prev) are swapped by a navigation
 * drawer so that one is visible at a time. Each page has its own AsyncTask: it downloads on a
 * background thread, and on the UI thread it either writes into fixed TextViews or hands the table
 * rows to a ListView adapter. refreshAllPages starts all four tasks at once, and a network check
 * decides whether navigation loads anything at all. A Handler shared by onCreate, the ad listener,
 * onPause and onResume schedules interstitial loads on timers, while the banner ad loads once at
 * creation.
 */
package com.lorbera.teerlottery;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Refresh buttons on the home and common pages. Both run refreshAllPages, which starts all
     * four downloads without checking the network first, so with no network each task simply ends
     * with nothing to show.
     */
    Button forHomeRef;
    Button forCommonRef;

    /**
     * Created in onCreate on the main thread, so its delayed runnables run there. Every timed
     * interstitial load goes through it, which lets onPause cancel them all with one call.
     */
    Handler h;
    /**
     * Loaded only by the Handler runnables, and shown from its listener as soon as a load
     * finishes.
     */
    InterstitialAd mInterstitialAd;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be assigned before the postDelayed calls below and before onResume, which also
        // posts to it.
        h=new Handler();
        forHomeRef=(Button)findViewById(R.id.refresh_for_home);
        forCommonRef=(Button)findViewById(R.id.refresh_for_common);
        forHomeRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAllPages();
            }
        });
        forCommonRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAllPages();
            }
        });
        //code to be run on refresh in no internet screen
        findViewById(R.id.refff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry action on the no-network screen. On success it hides the message, loads
                // only the home page and makes the home container the one visible page.
                if(isNetworkConnected()) {
                    findViewById(R.id.no_net_text).setVisibility(View.INVISIBLE);
                    new DownloadHome().execute();
                    findViewById(R.id.home_page).setVisibility(View.VISIBLE);
                    findViewById(R.id.common_page).setVisibility(View.INVISIBLE);
                    findViewById(R.id.dream_page).setVisibility(View.INVISIBLE);
                    findViewById(R.id.prev_page).setVisibility(View.INVISIBLE);
                } else
                    Toast.makeText(MainActivity.this,"Not Connected",Toast.LENGTH_SHORT).show();
            }
        });

        //Code for DrawerLayout and ActionBarDrawerToggle
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button; the two strings are the
        // accessibility labels for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Code for Ads
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // First interstitial request, two minutes after creation. onResume also runs after
        // onCreate and posts its own three-minute request, so on a fresh start two loads are
        // pending.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        },120000);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                // The ad is shown the moment any load succeeds, with no check of which page the
                // user is on.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int error){
                super.onAdFailedToLoad(error);
                // After a failed load, a new request is scheduled three minutes later, so failures
                // repeat on that interval while the activity is resumed.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                },180000);
            }

            @Override
            public void onAdClosed(){
                super.onAdClosed();
                // Closing an ad schedules the next load three minutes later. Load, show, close and
                // wait form a cycle that only onPause stops.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                },180000);
            }
        });


        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is requested once here; nothing in this class reloads it.
        mAdView.loadAd(adRequest);


        // Start-up path: with a network, only the home download runs and the home page is shown;
        // without one, only the message view is made visible.
        if(isNetworkConnected()) {
            new DownloadHome().execute();
            findViewById(R.id.home_page).setVisibility(View.VISIBLE);
            findViewById(R.id.common_page).setVisibility(View.INVISIBLE);
            findViewById(R.id.dream_page).setVisibility(View.INVISIBLE);
            findViewById(R.id.prev_page).setVisibility(View.INVISIBLE);
        } else
            findViewById(R.id.no_net_text).setVisibility(View.VISIBLE);

    }

    /**
     * Counts the device as online whenever some active network exists. It does not ask whether
     * that network is connected yet or can reach the internet.
     */
    private boolean isNetworkConnected(){
        ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo()!=null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise falls through to the default, which
        // leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The network check covers every menu item, including the external link and refresh;
        // without a network only the toast appears, and the drawer still closes below.
        if(isNetworkConnected()) {
            findViewById(R.id.no_net_text).setVisibility(View.INVISIBLE);

            // Each page item starts that page's download and then sets all four containers, so
            // exactly one stays visible. The text appears later, when the task's onPostExecute
            // runs.
            if (id == R.id.nav_home) {
                new DownloadHome().execute();
                findViewById(R.id.home_page).setVisibility(View.VISIBLE);
                findViewById(R.id.common_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.dream_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.prev_page).setVisibility(View.INVISIBLE);

            } else if (id == R.id.nav_common) {
                new DownloadCommonNum().execute();
                findViewById(R.id.common_page).setVisibility(View.VISIBLE);
                findViewById(R.id.home_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.dream_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.prev_page).setVisibility(View.INVISIBLE);

            } else if (id == R.id.nav_prev) {
                new DownloadPrev().execute();
                findViewById(R.id.home_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.common_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.dream_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.prev_page).setVisibility(View.VISIBLE);

            } else if (id == R.id.nav_dream) {
                new DownloadDream().execute();
                findViewById(R.id.common_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.home_page).setVisibility(View.INVISIBLE);
                findViewById(R.id.dream_page).setVisibility(View.VISIBLE);
                findViewById(R.id.prev_page).setVisibility(View.INVISIBLE);

            }else if (id == R.id.nav_teersite) {
                // Hands the site address to whatever app handles ACTION_VIEW for it; the visible
                // page does not change.
                Intent i=new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://teerlottery.com"));
                startActivity(i);


            }else if (id==R.id.nav_refresh) {
                // Refresh reloads every page's data but keeps whichever page is on screen.
                refreshAllPages();
            }
        }else
            Toast.makeText(MainActivity.this,"Not Connected",Toast.LENGTH_SHORT).show();


        // Closing here runs on every path. Returning true tells NavigationView the item was
        // handled, so it is shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * With execute(), AsyncTask runs these one after another on its shared serial executor, so
     * each download waits for the ones started before it.
     */
    public void refreshAllPages(){
        new DownloadHome().execute();
        new DownloadCommonNum().execute();
        new DownloadPrev().execute();
        new DownloadDream().execute();
    }

    /**
     * Home page task: one fetch, then three tables filled into fifteen TextViews, five per table.
     */
    class DownloadHome extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... voids) {
            // An empty string is the failure signal that onPostExecute checks for.
            String finalresult="";
            try{
                URL url=new URL("http://teerlottery.com");
                HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
                // Sent as POST with no body. Read timeout is 18 s and connect timeout is 20 s. Any
                // exception leaves the result as the empty string set above, and onPostExecute then
                // leaves the views as they were.
                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(18000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                BufferedReader reader= new BufferedReader(new InputStreamReader(stream));
                StringBuilder result=new StringBuilder();
                String line="";
                // readLine drops the line breaks, so a line ending in "a" followed by a line
                // starting with "b" becomes "ab" in the string that Jsoup parses.
                while((line=reader.readLine()) != null) {
                    result.append(line);
                }
                finalresult=result.toString();
                reader.close();
                stream.close();
                urlConnection.disconnect();
            } catch(Exception e){
                e.printStackTrace();
            }
            return finalresult;
        }

        @Override
        protected void onPostExecute(String htmlString){
            super.onPostExecute(htmlString);
            if(htmlString.isEmpty()) return;
            Document doc=Jsoup.parse(htmlString);
            Log.i("htmlRes",htmlString);
            // Expects at least three tables, each with at least three rows, where rows 1 and 2
            // have at least two td cells. If any is missing, get throws on the UI thread.
            Element table1 = doc.select("table").get(0);
            Element table2 = doc.select("table").get(1);
            Element table3 = doc.select("table").get(2);

            Elements rows1 = table1.select("tr");
            TextView juwai_txt1=(TextView)findViewById(R.id.juwai_textView1);
            // Elements.text() joins the text of every td in row 0 with spaces, so two cells "A"
            // and "B" show as "A B" in a single view.
            juwai_txt1.setText(rows1.get(0).select("td").text());
            TextView juwai_txt11=(TextView)findViewById(R.id.juwai_textView11);
            // The view id digits give row then cell: textView11 is row 1 cell 0, textView12 row 1
            // cell 1, textView21 row 2 cell 0.
            juwai_txt11.setText(rows1.get(1).select("td").get(0).text());
            TextView juwai_txt12=(TextView)findViewById(R.id.juwai_textView12);
            juwai_txt12.setText(rows1.get(1).select("td").get(1).text());
            TextView juwai_txt21=(TextView)findViewById(R.id.juwai_textView21);
            juwai_txt21.setText(rows1.get(2).select("td").get(0).text());
            TextView juwai_txt22=(TextView)findViewById(R.id.juwai_textView22);
            juwai_txt22.setText(rows1.get(2).select("td").get(1).text());

            // The second and third tables are read with exactly the same row and cell layout as
            // the first, into the khan and then the shill views.
            Elements rows2 = table2.select("tr");
            TextView khan_txt1=(TextView)findViewById(R.id.khan_textView1);
            khan_txt1.setText(rows2.get(0).select("td").text());
            TextView khan_txt11=(TextView)findViewById(R.id.khan_textView11);
            khan_txt11.setText(rows2.get(1).select("td").get(0).text());
            TextView khan_txt12=(TextView)findViewById(R.id.khan_textView12);
            khan_txt12.setText(rows2.get(1).select("td").get(1).text());
            TextView khan_txt21=(TextView)findViewById(R.id.khan_textView21);
            khan_txt21.setText(rows2.get(2).select("td").get(0).text());
            TextView khan_txt22=(TextView)findViewById(R.id.khan_textView22);
            khan_txt22.setText(rows2.get(2).select("td").get(1).text());

            Elements rows3 = table3.select("tr");
            TextView shill_txt1=(TextView)findViewById(R.id.shill_textView1);
            shill_txt1.setText(rows3.get(0).select("td").text());
            TextView shill_txt11=(TextView)findViewById(R.id.shill_textView11);
            shill_txt11.setText(rows3.get(1).select("td").get(0).text());
            TextView shill_txt12=(TextView)findViewById(R.id.shill_textView12);
            shill_txt12.setText(rows3.get(1).select("td").get(1).text());
            TextView shill_txt21=(TextView)findViewById(R.id.shill_textView21);
            shill_txt21.setText(rows3.get(2).select("td").get(0).text());
            TextView shill_txt22=(TextView)findViewById(R.id.shill_textView22);
            shill_txt22.setText(rows3.get(2).select("td").get(1).text());
        }
    }

    /**
     * Common-numbers task: two fetches. The first page's HTML is returned, and the second page's
     * first table is kept in a field.
     */
    class DownloadCommonNum extends AsyncTask<Void,Void,String>{
        /**
         * Assigned on the background thread and read in onPostExecute; AsyncTask makes that write
         * visible on the UI thread. It stays null when the second fetch or its parse fails.
         */
        Element table3;
        @Override
        protected String doInBackground(Void... voids) {
            String finalresult="";
            try{
                URL url=new URL("http://teerlottery.com/teer-common-numbers/");
                HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(18000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                BufferedReader reader= new BufferedReader(new InputStreamReader(stream));
                StringBuilder result=new StringBuilder();
                String line="";
                while((line=reader.readLine()) != null) {
                    result.append(line);
                }
                finalresult=result.toString();
                reader.close();
                stream.close();
                urlConnection.disconnect();
            } catch(Exception e){
                e.printStackTrace();
            }

            // This fetch runs even when the first one failed, because each request has its own try
            // block.
            try{
                URL url=new URL("http://teerlottery.com/juwai-teer-common-numbers/");
                HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(18000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                BufferedReader reader= new BufferedReader(new InputStreamReader(stream));
                StringBuilder result=new StringBuilder();
                String line="";
                while((line=reader.readLine()) != null) {
                    result.append(line);
                }
                String webString=result.toString();
                // The second page is parsed on the background thread and only its first table is
                // kept; a page with no table makes get(0) throw, which leaves table3 null.
                table3 = Jsoup.parse(webString).select("table").get(0);
                reader.close();
                stream.close();
                urlConnection.disconnect();
            } catch(Exception e){
                e.printStackTrace();
            }
            // Only the first page's HTML crosses to the UI thread; the second page reaches it
            // through table3.
            return finalresult;
        }

        @Override
        protected void onPostExecute(String htmlString){
            super.onPostExecute(htmlString);
            // A failed first page leaves the whole page as it was, a failed second page only the
            // shill views.
            if(htmlString.isEmpty()) return;
            Document doc=Jsoup.parse(htmlString);
            Log.i("htmlRes",htmlString);
            // Needs two tables with at least four rows each, and at least three td cells in rows 1
            // to 3; row 0 of the first table is read as a whole.
            Element table1 = doc.select("table").get(0);
            Element table2 = doc.select("table").get(1);

            Elements rows1 = table1.select("tr");
            TextView common_dat=(TextView)findViewById(R.id.common_date);
            // All td text of row 0, joined with spaces, goes into the single date view.
            common_dat.setText(rows1.get(0).select("td").text());
            TextView common_juwai_txt11=(TextView)findViewById(R.id.common_juwai_textView11);
            // The view digits are row then cell plus one: rows1.get(2).select("td").get(1) goes to
            // common_juwai_textView22, and rows1.get(3) cell 2 to textView33.
            common_juwai_txt11.setText(rows1.get(1).select("td").get(0).text());
            TextView common_juwai_txt12=(TextView)findViewById(R.id.common_juwai_textView12);
            common_juwai_txt12.setText(rows1.get(1).select("td").get(1).text());
            TextView common_juwai_txt13=(TextView)findViewById(R.id.common_juwai_textView13);
            common_juwai_txt13.setText(rows1.get(1).select("td").get(2).text());

            TextView common_juwai_txt21=(TextView)findViewById(R.id.common_juwai_textView21);
            common_juwai_txt21.setText(rows1.get(2).select("td").get(0).text());
            TextView common_juwai_txt22=(TextView)findViewById(R.id.common_juwai_textView22);
            common_juwai_txt22.setText(rows1.get(2).select("td").get(1).text());
            TextView common_juwai_txt23=(TextView)findViewById(R.id.common_juwai_textView23);
            common_juwai_txt23.setText(rows1.get(2).select("td").get(2).text());

            TextView common_juwai_txt31=(TextView)findViewById(R.id.common_juwai_textView31);
            common_juwai_txt31.setText(rows1.get(3).select("td").get(0).text());
            TextView common_juwai_txt32=(TextView)findViewById(R.id.common_juwai_textView32);
            common_juwai_txt32.setText(rows1.get(3).select("td").get(1).text());
            TextView common_juwai_txt33=(TextView)findViewById(R.id.common_juwai_textView33);
            common_juwai_txt33.setText(rows1.get(3).select("td").get(2).text());

            Elements rows2 = table2.select("tr");
            // Row 0 of the second table is never read; only rows 1 to 3 are shown, three cells
            // each.
            TextView common_khan_txt11=(TextView)findViewById(R.id.common_khan_textView11);
            common_khan_txt11.setText(rows2.get(1).select("td").get(0).text());
            TextView common_khan_txt12=(TextView)findViewById(R.id.common_khan_textView12);
            common_khan_txt12.setText(rows2.get(1).select("td").get(1).text());
            TextView common_khan_txt13=(TextView)findViewById(R.id.common_khan_textView13);
            common_khan_txt13.setText(rows2.get(1).select("td").get(2).text());

            TextView common_khan_txt21=(TextView)findViewById(R.id.common_khan_textView21);
            common_khan_txt21.setText(rows2.get(2).select("td").get(0).text());
            TextView common_khan_txt22=(TextView)findViewById(R.id.common_khan_textView22);
            common_khan_txt22.setText(rows2.get(2).select("td").get(1).text());
            TextView common_khan_txt23=(TextView)findViewById(R.id.common_khan_textView23);
            common_khan_txt23.setText(rows2.get(2).select("td").get(2).text());

            TextView common_khan_txt31=(TextView)findViewById(R.id.common_khan_textView31);
            common_khan_txt31.setText(rows2.get(3).select("td").get(0).text());
            TextView common_khan_txt32=(TextView)findViewById(R.id.common_khan_textView32);
            common_khan_txt32.setText(rows2.get(3).select("td").get(1).text());
            TextView common_khan_txt33=(TextView)findViewById(R.id.common_khan_textView33);
            common_khan_txt33.setText(rows2.get(3).select("td").get(2).text());

            if(table3==null) return;
            // Same layout as the second table: row 0 is skipped and rows 1 to 3 fill a
            // three-by-three grid of shill views.
            Elements rows3 = table3.select("tr");
            TextView common_shill_txt11=(TextView)findViewById(R.id.common_shill_textView11);
            common_shill_txt11.setText(rows3.get(1).select("td").get(0).text());
            TextView common_shill_txt12=(TextView)findViewById(R.id.common_shill_textView12);
            common_shill_txt12.setText(rows3.get(1).select("td").get(1).text());
            TextView common_shill_txt13=(TextView)findViewById(R.id.common_shill_textView13);
            common_shill_txt13.setText(rows3.get(1).select("td").get(2).text());

            TextView common_shill_txt21=(TextView)findViewById(R.id.common_shill_textView21);
            common_shill_txt21.setText(rows3.get(2).select("td").get(0).text());
            TextView common_shill_txt22=(TextView)findViewById(R.id.common_shill_textView22);
            common_shill_txt22.setText(rows3.get(2).select("td").get(1).text());
            TextView common_shill_txt23=(TextView)findViewById(R.id.common_shill_textView23);
            common_shill_txt23.setText(rows3.get(2).select("td").get(2).text());

            TextView common_shill_txt31=(TextView)findViewById(R.id.common_shill_textView31);
            common_shill_txt31.setText(rows3.get(3).select("td").get(0).text());
            TextView common_shill_txt32=(TextView)findViewById(R.id.common_shill_textView32);
            common_shill_txt32.setText(rows3.get(3).select("td").get(1).text());
            TextView common_shill_txt33=(TextView)findViewById(R.id.common_shill_textView33);
            common_shill_txt33.setText(rows3.get(3).select("td").get(2).text());

        }
    }

    /**
     * Four-column ListView adapter for the dream table. Position 0 is the header row, read from th
     * cells, and every later position is read from td cells.
     */
    class MyAdapter extends BaseAdapter{

        /**
         * Cell text cache indexed by position then column. It has one more row than there are
         * table rows, and each row is written when getView draws that position.
         */
        String arr[][];
        Elements rows;
        public MyAdapter(Elements rows){
            arr=new String[rows.size()+1][4];
            this.rows=rows;
        }
        @Override

        public int getCount(){
            // One list item per tr, header included, so a table with one header and ten data rows
            // gives eleven items.
            return rows.size();
        }

        @Override
        public Object getItem(int i){
            return rows.get(i);
        }

        @Override
        public long getItemId(int i){
            // Looks the row back up in the same Elements list to get its index as the id.
            return rows.indexOf(getItem(i));
        }

        @Override
        public View getView(int i,View view,ViewGroup viewGroup){
            // A new row view is inflated on every call and the passed-in view is not used. With a
            // null root, the layout_ attributes on the row layout's root are not applied.
            View v= LayoutInflater.from(getBaseContext()).inflate(R.layout.my_table, null);
            TextView tvv1=(TextView)v.findViewById(R.id.textView1);
            TextView tvv2=(TextView)v.findViewById(R.id.textView2);
            TextView tvv3=(TextView)v.findViewById(R.id.textView3);
            TextView tvv4=(TextView)v.findViewById(R.id.textView4);
            // The header row is expected to use th cells, so it is read separately from the data
            // rows.
            if(i==0){
                try {
                    arr[i][0] = rows.get(i).select("th").get(0).text();
                    arr[i][1] = rows.get(i).select("th").get(1).text();
                    arr[i][2] = rows.get(i).select("th").get(2).text();
                    arr[i][3] = rows.get(i).select("th").get(3).text();
                }catch(Exception e){}
                tvv1.setText(arr[i][0]);
                tvv2.setText(arr[i][1]);
                tvv3.setText(arr[i][2]);
                tvv4.setText(arr[i][3]);
            }else{
                // Data rows need four td cells to fill every column; a row with two cells sets
                // only columns 0 and 1.
                try {
                    arr[i][0] = rows.get(i).select("td").get(0).text();
                    arr[i][1] = rows.get(i).select("td").get(1).text();
                    arr[i][2] = rows.get(i).select("td").get(2).text();
                    arr[i][3] = rows.get(i).select("td").get(3).text();
                }catch (Exception e){}
                tvv1.setText(arr[i][0]);
                tvv2.setText(arr[i][1]);
                tvv3.setText(arr[i][2]);
                tvv4.setText(arr[i][3]);
                }
            return v;
        }
    }
    /**
     * Dream page task: one fetch, and the first table's rows become the dream list.
     */
    class DownloadDream extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... voids) {
            String finalresult="";
            try{
                URL url=new URL("http://teerlottery.com/dream-numbers/");
                HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(18000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                BufferedReader reader= new BufferedReader(new InputStreamReader(stream));
                StringBuilder result=new StringBuilder();
                String line="";
                while((line=reader.readLine()) != null) {
                    result.append(line);
                }
                finalresult=result.toString();
                reader.close();
                stream.close();
                urlConnection.disconnect();
            } catch(Exception e){
                e.printStackTrace();
            }
            return finalresult;
        }

        @Override
        protected void onPostExecute(String dreamString){
            super.onPostExecute(dreamString);
            if(dreamString.isEmpty()) return;

            // Expects at least one table in the page; otherwise get(0) throws here on the UI
            // thread.
            Element table1 = Jsoup.parse(dreamString).select("table").get(0);

            Elements rows1 = table1.select("tr");
            // A new adapter replaces the list's previous content, so every successful run redraws
            // the list from the newest rows.
            MyAdapter dreamAdap = new MyAdapter(rows1);

            ListView lsvw = (ListView) findViewById(R.id.dream_list_view);
            lsvw.setAdapter(dreamAdap);

        }
    }
    /**
     * Three-column counterpart of MyAdapter for the previous-results lists, with the same
     * header-at-zero and cached-cells behavior.
     */
    class PrevAdapter extends BaseAdapter{

        String arr[][];
        Elements rows;
        public PrevAdapter(Elements rows){
            // Three columns per row, again with one spare row beyond the row count.
            arr=new String[rows.size()+1][3];
            this.rows=rows;
        }
        @Override

        public int getCount(){
            return rows.size();
        }

        @Override
        public Object getItem(int i){
            return rows.get(i);
        }

        @Override
        public long getItemId(int i){
            return rows.indexOf(getItem(i));
        }

        @Override
        public View getView(int i,View view,ViewGroup viewGroup){
            // Uses the prev_table row layout and its three TextViews; a new view is inflated on
            // every call, as in MyAdapter.
            View v= LayoutInflater.from(getBaseContext()).inflate(R.layout.prev_table, null);
            TextView tvv1=(TextView)v.findViewById(R.id.textViewP1);
            TextView tvv2=(TextView)v.findViewById(R.id.textViewP2);
            TextView tvv3=(TextView)v.findViewById(R.id.textViewP3);
            if(i==0){
                try{
                arr[i][0]=rows.get(i).select("th").get(0).text();
                arr[i][1]=rows.get(i).select("th").get(1).text();
                arr[i][2]=rows.get(i).select("th").get(2).text();

            } catch(Exception e){}
                tvv1.setText(arr[i][0]);
                tvv2.setText(arr[i][1]);
                tvv3.setText(arr[i][2]);
            } else{
                try{
                    arr[i][0]=rows.get(i).select("td").get(0).text();
                    arr[i][1]=rows.get(i).select("td").get(1).text();
                    arr[i][2]=rows.get(i).select("td").get(2).text();
                } catch(Exception e){}
                tvv1.setText(arr[i][0]);
                tvv2.setText(arr[i][1]);
                tvv3.setText(arr[i][2]);
            }
            return v;
        }
    }

    /**
     * Previous-results task: two fetches whose parsed tables are kept in fields, so the result
     * type is Void and onPostExecute reads the fields.
     */
    class DownloadPrev extends AsyncTask<Void,Void,Void> {

        /**
         * Each field is null until its parse succeeds, and onPostExecute shows nothing unless all
         * three are set.
         */
        Element tableKhan;
        Element tableShill;
        Element tableJuw1;
        @Override
        protected Void doInBackground(Void... voids) {
            
            try{
                URL url=new URL("http://teerlottery.com/previous-results/");
                HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(18000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                BufferedReader reader= new BufferedReader(new InputStreamReader(stream));
                StringBuilder result=new StringBuilder();
                String line="";
                while((line=reader.readLine()) != null) {
                    result.append(line);
                }
                String prevString=result.toString();
                Document doc=Jsoup.parse(prevString);
                // The first page must have two tables. If it has only one, tableKhan is set,
                // get(1) throws, and tableShill stays null.
                tableKhan = doc.select("table").get(0);
                tableShill = doc.select("table").get(1);
                reader.close();
                stream.close();
                urlConnection.disconnect();
            } catch(Exception e){
                e.printStackTrace();
            }
            // Runs even if the first page failed; its only table becomes the juwai1 list.
            try{
                URL url = new URL("http://teerlottery.com/juwai-teer-previous-results/");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(18000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                String juwPrevString = result.toString();
                tableJuw1 = Jsoup.parse(juwPrevString).select("table").get(0);
                reader.close();
                stream.close();
                urlConnection.disconnect();
            } catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){
            super.onPostExecute(aVoid);

            // Unless both pages loaded, the lists stay as they were. Every tr of each table becomes
            // one list item, with the header included as position 0.
            if(tableKhan==null || tableShill==null || tableJuw1==null) return;
            // A table with no tr gives empty Elements here.
            Elements rowsOfKhan = tableKhan.select("tr");
            Elements rowsOfShill=tableShill.select("tr");
            Elements rowsOfJuwai1 =tableJuw1.select("tr");

            // Logs the last khan row, which needs at least one tr: with zero rows the index is 0 -
            // 1 = -1 and get throws.
            Log.i("ui007",rowsOfKhan.get(rowsOfKhan.size()-1).text());
            // Each of the three lists gets a new adapter over its own rows, with the header as
            // position 0.
            PrevAdapter khanAdap=new PrevAdapter(rowsOfKhan);
            ListView khanListVV= (ListView)findViewById(R.id.khan_list_view);
            khanListVV.setAdapter(khanAdap);
            Log.i("007",rowsOfKhan.text());

            PrevAdapter shillAdap=new PrevAdapter(rowsOfShill);
            ListView shillListVV=(ListView)findViewById(R.id.shill_list_view);
            shillListVV.setAdapter(shillAdap);
            Log.i("007",rowsOfShill.text());

            PrevAdapter Juw1Adap=new PrevAdapter(rowsOfJuwai1);
            ListView Juw1ListVV=(ListView)findViewById(R.id.juwai1_list_view);
            Juw1ListVV.setAdapter(Juw1Adap);
            Log.i("007",rowsOfJuwai1.text());
        }
    }

    /**
     * Removing with a null token drops every pending runnable on this Handler, including retry and
     * post-close loads, so no interstitial is requested while paused.
     */
    @Override
    protected void onPause(){
        super.onPause();
        h.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Resuming always schedules a fresh load three minutes out. The cycle restarts from here
        // after each pause, and on first start this runs alongside onCreate's two-minute request.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        },180000);
    }




}
