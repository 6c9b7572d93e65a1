/*
 * Shows a product catalogue in one GridView that switches between one column (list form) and two
 * columns (grid form), loading products page by page from a server with Volley. onCreateView picks
 * a category from the fragment arguments and calls fetchValues. fetchValues requests rows starting
 * at an offset, turns each JSON object into a HashMap and appends it to homelist, which both
 * adapters read. When scrolling stops with the last row on screen, the count of loaded rows
 * becomes the next offset, and the loading flag keeps the scroll listener from starting a second
 * request while one is open. A search box filters the adapter in use as its text changes, and
 * tapping a row opens List_Screens with all rows and the tapped position.
 */
package com.cydanix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared by the listeners set up in onCreateView and by the Volley callbacks.
 * Volley delivers its callbacks on the main thread, so all of them run there.
 */
public class Navigation_Main extends Fragment {
    /**
     * Each adapter is null until the first page for the current view arrives. The response handler
     * uses that null to choose between building an adapter and handing the new page to the
     * existing one.
     */
    Home_Grid_Adapter gridAdapter;
    Home_list_Adapter listAdapter;
    EditText mSearchView;
    private RelativeLayout wholeRelative;
    private RelativeLayout search_layout;
    Button btnSearch, btnClose,buttonfilter,buttonsort,gridbutton,listbutton;
    private Animation animShow, animHide;
    View view;
    /**
     * layoutMode is 1 for grid and 2 for list. It starts at 2 to match the single column
     * set below.
     */
    int pos,layoutMode=2;
    GridView homegridview;
    TextView emptymsg,emptyMsg;
    String strtext,findCategory;
    ProgressBar progressBar;

    /**
     * The offset sent as the value parameter. It starts at 0 and is set to the loaded row count
     * when the end is reached, so with 20 rows loaded the next request carries value=20.
     */
    int json_limit=0;
    /**
     * True while a page is on its way, so stopping at the end again does not ask for it twice.
     */
    boolean loading;
    /**
     * Holds every loaded row as a HashMap of nine string fields, in the order the rows arrived.
     * Both adapters are built over this list, and it is sent whole to the list screen.
     */
    ArrayList homelist=new ArrayList();
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       view= inflater.inflate(R.layout.activity_navigation__main, container, false);
        // The arguments must be set, since bundle is read without a null check. url selects the
        // group and edttext selects the entry within group 2.
        final Bundle bundle = getArguments();
        final String group = bundle.getString("url");
        final String child = bundle.getString("edttext");

       // progressBar is found before any fetch because both the response path and the error path
       // hide it. The other views can be looked up afterwards, since Volley's callbacks cannot run
       // on the main thread until onCreateView returns.
       progressBar=(ProgressBar)view.findViewById(R.id.progressbar);
Log.d("success","AAA"+group);

        // The fields outlive the view when the fragment is shown again, so old rows and the
        // adapters of the old grid are dropped before reloading.
        if (!homelist.isEmpty()) {
            homelist.clear();
        }
        listAdapter = null;
        gridAdapter = null;

        // A null group or group 3 loads all categories with an empty cat. Group 2 loads 2wheeler
        // for child 0 and 4wheeler for child 1. Any other group starts no request here and leaves
        // findCategory as it was.
        if(group==null){
            findCategory="";
                fetchValues(json_limit,"");

        }


        else if(group.equals("2")&child.equals("0")){


                fetchValues(json_limit,"2wheeler");
                findCategory="2wheeler";


        }
         else if(group.equals("2")&child.equals("1")){

                fetchValues(json_limit,"4wheeler");
                findCategory="4wheeler";


    }
           else if(group.equals("3")){

                    findCategory="";
                    fetchValues(json_limit,"");
        }


        //---------------FindViewByid-------
        gridbutton=(Button)view.findViewById(R.id.gridbutton);
        listbutton=(Button)view.findViewById(R.id.listbutton);
        homegridview = (GridView) view.findViewById(R.id.homeGridview);
        mSearchView = (EditText) view.findViewById(R.id.calc_txt_Prise);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        wholeRelative = (RelativeLayout) view.findViewById(R.id.relative1);
        search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);
        btnClose = (Button) view.findViewById(R.id.calc_clear_txt_Prise);
        buttonfilter=(Button)view.findViewById(R.id.buttonfilter);
        buttonsort=(Button)view.findViewById(R.id.buttonsort);
        emptymsg=(TextView)view.findViewById(R.id.emptymsg);
        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.view_anim);
        animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hide);


       // One column matches the starting layoutMode of 2.
       homegridview.setNumColumns(1);

        // Switching modes builds a new adapter over all of homelist, so rows already loaded appear
        // at once in the new form. The adapter for the other form stays in its field.
        gridbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridbutton.setVisibility(View.GONE);
                listbutton.setVisibility(View.VISIBLE);
                homegridview.setNumColumns(2);
                layoutMode=1;
               setGridAdapter();

            }
        });

        listbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridbutton.setVisibility(View.VISIBLE);
                listbutton.setVisibility(View.GONE);
                homegridview.setNumColumns(1);
                layoutMode=2;
                setListAdapter();

            }
        });



        //----------------Load more items when scrolled to the end--------------
        homegridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // These hold the last values onScroll reported; isScrollCompleted reads them once
            // scrolling stops.
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                // The end check runs only once scrolling stops.
                if (this.currentScrollState == SCROLL_STATE_IDLE) {
                    this.isScrollCompleted();

                    Log.d("suggess","change");
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem =totalItemCount;



                Log.d("success","first"+currentFirstVisibleItem);
                Log.d("success","visible"+currentVisibleItemCount);
                Log.d("success","total"+totalItem);
                Log.d("suggess","scroll");
            }

            private void isScrollCompleted() {
                // Fires when the last row is on screen and no page is on its way. For 20 rows, first
                // visible 14 and 6 visible, 20 - 14 = 6, so the next page is requested.
                if (!loading && ((totalItem - currentFirstVisibleItem)) == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    Log.d("success","scroll completed total value"+totalItem);

                    // The number of rows loaded so far becomes the offset for the next page.
                    json_limit=totalItem;

                    //Do pagination.. i.e. fetch new data
                    fetchValues(json_limit,findCategory);
                    Log.d("suggess","completed");


                }
            }
        });
        //----------To display selected item list screen---------------
        homegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long selectid= view.getId();
                pos=position;

                Log.d("Success","Clicked"+selectid);
                // The whole homelist goes to List_Screens under home1, and the position reported
                // by the grid goes under home2.
                Intent i = new Intent(getActivity(), List_Screens.class);
                //Send data to List Screen
                i.putStringArrayListExtra("home1", homelist);
                i.putExtra("home2",position);
                // Start Product List Screen
                startActivity(i);
                Log.d("test","clicked");



            }


        });
//----------To display selected item list screen---------
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening search moves focus to the text box, hides the main layout and slides the
                // search bar in.
                mSearchView.requestFocus();
                search_layout.setVisibility(View.VISIBLE);
                wholeRelative.setVisibility(View.GONE);
                search_layout.startAnimation(animShow);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires the watcher, which filters by a single space. The adapter
                // rebuilt below over homelist then shows every row again in the current layout.
                mSearchView.setText(" ");
                wholeRelative.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
                search_layout.startAnimation(animHide);
                if(layoutMode==1)
                    setGridAdapter();
                else if(layoutMode==2)
                    setListAdapter();
            }
        });

        // Each change filters the adapter in use by the whole current text.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                System.out.println("Text [" + s + "]");
                Log.d("textchange", "" + s);
                // Any exception here is only logged and the text change goes on. For example,
                // calling the list adapter before any page has built it ends up here.
                try {

                    listAdapter.getFilter().filter(s.toString());
                    if(layoutMode==2)
                        listAdapter.getFilter().filter(s.toString());
                   else if(layoutMode==1)
                        gridAdapter.getFilter().filter(s.toString());

                    // The empty view is attached when the list adapter reports no rows. Otherwise
                    // the empty message is hidden.
                    if (listAdapter.getCount() == 0) {
                        homegridview.setEmptyView(view.findViewById(R.id.emptymsg));

                    } else {
                        emptymsg.setVisibility(View.GONE);
                    }
                    Log.d("Success","III"+listAdapter.getCount());
                }
                catch(Exception e){
                    Log.d("Exception",""+e);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,	int count, int after) {
                // Abstract Method of TextWatcher Interface.

                Log.d("textchange", "" + s);

            }
            @Override
            public void afterTextChanged(Editable s) {

                Log.d("textchange", "" + s);
            }
        });


        //filter button
        buttonfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popups inflate menu_filter and only show a toast with the chosen item's
                // title. Returning true marks the click as handled.
                PopupMenu popup = new PopupMenu(getActivity(), buttonfilter);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_filter, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Toast.makeText(getActivity(), "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                popup.show();

            }
        });

        //sort button
        buttonsort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), buttonsort);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_filter, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Toast.makeText(getActivity(), "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                popup.show();

            }
        });

        return view;
    }

    //-------------Types of Adapter---------------
    private void setListAdapter(){
        // Sets one column and layoutMode 2 itself, so a first page arriving in list mode always
        // ends in list form.
        homegridview.setNumColumns(1);
        layoutMode=2;
        try {

            progressBar.setVisibility(View.GONE);
            //Create an Adapter
            listAdapter = new Home_list_Adapter(getActivity(), homelist, R.layout.home_list);
            homegridview.setAdapter(listAdapter);

        }
        catch(Exception e){
            Log.d("Exception",""+e);

        }
    }

    /**
     * Unlike setListAdapter, this leaves the column count and layoutMode to the caller. The grid
     * button sets two columns before calling it.
     */
    private void setGridAdapter(){
        try {
            progressBar.setVisibility(View.GONE);
            //Create an Adapter
            gridAdapter = new Home_Grid_Adapter(getActivity(), homelist, R.layout.home_grid);

            homegridview.setAdapter(gridAdapter);

        }
        catch(Exception e){
            Log.d("Exception",""+e);

        }
    }
    //-------------Types of Adapter---------------

    //-------------------Internet check-------------------------
    public boolean net_connection_check(){
        // Returns ConnectionManager's answer. When it is false, a short toast appears at the top
        // of the screen, offset 70 px down.
        ConnectionManager cm =new ConnectionManager(getActivity());
        boolean connection=cm.isConnectingToInternet();
        if(!connection){
            Toast toast = Toast.makeText(getActivity(),"Network Issues.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return connection;
    }
    //-------------------Internet check-------------------------

    // -------------------------------Fetch Values------------------------------------
    public void fetchValues(final int value,final String category) {
        // When offline no request is made, and loading and the progress bar are left as they were.
        if (net_connection_check()) {
            // For value 20 and category 2wheeler, the text after live_url is
            // product/getProduct?value=20&cat=2wheeler. For all categories it ends in &cat= with
            // nothing after it.
            String url = getString(R.string.live_url) + "product/getProduct?value=" + value + "&cat=" + category;

            Log.d("Success", "HHH" + url);
            // Each call creates its own request queue, stopped once the page has its answer.
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // Set before sending and cleared in both listeners, so the scroll check stays blocked
            // only while this request is open.
            loading = true;
            // Creating volley requests//Get requests


            JsonArrayRequest productRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            queue.stop();
                            loading = false;
                            try {

                                // Holds only this page's rows; they are appended to homelist
                                // below.
                                ArrayList data = new ArrayList();

                                // The first object must carry a status field, because getString
                                // throws when it is absent and the outer catch then drops the
                                // whole page. An empty array also throws here. A status of No Data
                                // Found shows a toast and adds nothing, so the rows already shown
                                // stay as they are.
                                JSONObject product_jsonobj = response.getJSONObject(0);
                                if (product_jsonobj.getString("status").equals("No Data Found")){
                                    Toast.makeText(getActivity(), "No Data Found in server", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                                else {
                                    progressBar.setVisibility(View.GONE);

                                  for (int i = 0; i < response.length(); i++) {
                                      // A row missing any of the nine fields is skipped, and the
                                      // rest of the page still loads.
                                      try {

                                          product_jsonobj = response.getJSONObject(i);
                                          HashMap hashMap = new HashMap();

                                          //add
                                          hashMap.put("product_id", product_jsonobj.getString("product_id"));
                                          hashMap.put("product_name", product_jsonobj.getString("product_name"));
                                          hashMap.put("product_description", product_jsonobj.getString("product_description"));
                                          hashMap.put("product_actual_price", product_jsonobj.getString("product_actual_price"));
                                          hashMap.put("product_offer_price", product_jsonobj.getString("product_offer_price"));
                                          hashMap.put("product_spl_off_price", product_jsonobj.getString("product_spl_off_price"));
                                          hashMap.put("product_image1", product_jsonobj.getString("product_image1"));
                                          hashMap.put("product_image2", product_jsonobj.getString("product_image2"));
                                          hashMap.put("product_image3", product_jsonobj.getString("product_image3"));
                                          data.add(hashMap);

                                      }
                                      catch (JSONException e){
                                          e.printStackTrace();
                                      }

                                  }


                                    // The first page for a view goes into homelist and then builds
                                    // the adapter for the current layoutMode. Later pages are
                                    // appended to homelist, and only the new page is passed to the
                                    // existing adapter.
                                    if(layoutMode==1) {
                                        if (gridAdapter == null) {
                                            homelist.addAll(data);
                                            setGridAdapter();
                                        }
                                    else {
                                        homelist.addAll(data);
                                        gridAdapter.upadteadapter(data);


                                    }}
                                     else if(layoutMode==2){
                                        if (listAdapter == null) {
                                            homelist.addAll(data);
                                            setListAdapter();
                                        }
                                        else {
                                            homelist.addAll(data);
                                            listAdapter.upadteadapter(data);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any other failure while handling the page hides the progress bar
                                // without a toast.
                                progressBar.setVisibility(View.GONE);


                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The queue is stopped and loading is cleared before the error type is tested,
                    // so every error lets the scroll check ask again.
                    queue.stop();
                    loading = false;
                    VolleyLog.d("Error: " + error.getMessage());
                    // Timeouts and lost connections are told, and the page is asked for again when
                    // the user next stops at the end. Any other network error does the same in the
                    // branch below.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "ServerError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A 40000 ms timeout with 0 retries, so Volley makes one attempt.
            int socketTimeout = 40000;//40 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            productRequest.setRetryPolicy(policy);
            // Adding the request sends it, since Volley.newRequestQueue returns a queue that is
            // already started.
            queue.add(productRequest);
        }
    }
    // -------------------------------Fetch Values------------------------------------


}
