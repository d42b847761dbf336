/*
 * Runs a cart screen where the user picks an outlet, chooses from that outlet's priced items,
 * builds a cart in a list and posts it as a purchase. Startup requests the outlet list, and
 * choosing an outlet requests that outlet's items for the current date. The add button appends the
 * chosen item to CartItems, and the floating button groups that list into counted entries and
 * posts them. Every request is sent through GetResponseFromOkHTTP with this activity as the
 * callback, and vMyAction is set just before each call so that processFinish picks the matching
 * parser. The outlet spinner locks on the first add and unlocks when the last cart row is swiped
 * away.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.adapters.SPILPoint_cartAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;
import com.bridetix.rakernas.models.SPILPoint_cartitem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spilpoint_va_buy_cart extends AppCompatActivity implements AsyncResponse {

    Activity activity;
    ProgressDialog Dialog ;
    CheckConnection checkConnection;
    private int index;
    SPILPoint_cartAdapter cartAdapter;

    // Init menu component variables and ArrayAdapter for the SPN
    private Toolbar toolbar;
    private Button btnsave;
    private Button btncancel;
    private Spinner spn_outlet;
    private Spinner spn_item;
    private SwipeRefreshLayout srl_cart;
    private RecyclerView rvCartItems;
    private FloatingActionButton fab_cart;
    private ArrayList<SPILPoint_cartitem> CartItems;

    // Class Library Variable(s)
    private ArrayList<String> arrOutletId = new ArrayList<String>();
    private ArrayList<String> arrOutletName = new ArrayList<String>();
    /**
     * The three item lists are filled together in PreviewDataItem, so one index gives one item's
     * id, label and price.
     */
    private ArrayList<String> arrItemId = new ArrayList<String>();
    private ArrayList<String> arrItemName = new ArrayList<String>();
    private ArrayList<Double> arrItemPrice = new ArrayList<Double>();
    private ArrayList<String> arrItamClear = new ArrayList<String>();

    private ArrayList<String> arrCartId = new ArrayList<String>();
    private ArrayList<String> arrCartName = new ArrayList<String>();
    private ArrayList<Double> arrCartPrice = new ArrayList<Double>();
    Intent intent;
    /**
     * Groups thousands and keeps at most two decimals, so 15000.0 becomes "15,000" and 1234.5
     * becomes "1,234.5" where the locale groups with commas.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");

    private String ACTIONFORM = "";
    private String IDITEMSELECTED = "";
    /**
     * Read by getItemOutlet as its guard against an empty id.
     */
    private String IDOUTLETSELECTED = "";
    /**
     * Holds "getOutlet", "getItem" or "buy", which routes the next reply.
     */
    private String vMyAction = "";
    private DataUser ds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.spilpoint_vabuy_cart);
        ds = new DataUser(this);
        getIntent();

        toolbar = findViewById(R.id.toolbar);
        btnsave = findViewById(R.id.btn_addtocart);
        btncancel = activity.findViewById(R.id.btn_cancel);
        fab_cart = findViewById(R.id.fab_confirmcart);
        spn_outlet = findViewById(R.id.spn_outlet);
        spn_item = findViewById(R.id.spn_item);
        rvCartItems = findViewById(R.id.RVCartItems);
        srl_cart = findViewById(R.id.slSpilPointVABuyCart);

        toolbar.setTitle("SPILOrganizer - Cart");

        CartItems = new ArrayList<>();
        cartAdapter = new SPILPoint_cartAdapter(CartItems, this, this);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity);
        rvCartItems.setLayoutManager(verticalLayoutManager);
        rvCartItems.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
        index = 0;

        // Offline startup leaves the outlet spinner empty, so no item request follows.
        if (checkConnection.isConnected(activity))
        {
            vMyAction = "getOutlet";
            GetResponseFromOkHTTP okHttpApi = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/SPILPointMaster", "{ 'action' : 'getOutlet'}", "YOUR_API_KEY", "YOUR_API_TOKEN");
            okHttpApi.execute();
        }
        else{
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        // outlet selection
        spn_outlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The outlet adapter was built from arrOutletName in the same order as
                // arrOutletId, so the position maps to the right id. Setting that adapter also
                // fires this listener for the first outlet, which loads its items without a tap.
                IDOUTLETSELECTED = arrOutletId.get(position).toString();
                getItemOutlet(IDOUTLETSELECTED);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is added while the outlet has no items or they have not loaded.
                if (spn_item.getSelectedItem() == null) return;
                // From now on, items can only come from the outlet already chosen; onSwiped
                // re-enables the spinner once the cart is empty.
                spn_outlet.setEnabled(false);
                spn_outlet.setClickable(false);

                // Looks up the full label shown in the spinner, such as "Tea ( Rp 15,000)". If two
                // items share a label, the first one wins, and its index picks the price and id
                // from the parallel lists.
                int index = arrItemName.indexOf(spn_item.getSelectedItem());
                Double itemPrice = arrItemPrice.get(index);
                String itemName = arrItemName.get(index);
                String itemId = arrItemId.get(index);

                SPILPoint_cartitem cartItem = new SPILPoint_cartitem(itemId, itemName, itemPrice);


                CartItems.add(cartItem);
                // The item was appended, so its row is the last position.
                cartAdapter.notifyItemInserted(CartItems.size()-1);
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Spilpoint_va_buy_cart.this, Spilpoint_va_buy.class);
                // CLEAR_TOP returns to an existing Spilpoint_va_buy in the stack and finishes the
                // activities above it, this one included. finishCart reuses this click after a
                // successful purchase.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        fab_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jCartItems = new JSONArray();

                // Items are grouped by the equals and hashCode of SPILPoint_cartitem. With a cart
                // of [A, A, B], the map becomes {A:2, B:1}, and two entries are sent, each with
                // its count passed to toJSON.
                Map<SPILPoint_cartitem, Integer> map = new HashMap();
                for(SPILPoint_cartitem item : CartItems)
                {
                    if(map.containsKey(item)){
                        map.put(item, map.get(item)+1);
                    }
                    else{
                        map.put(item, 1);
                    }
                }

                // HashMap iteration order is unspecified, so the array may not follow the order of
                // the cart.
                for (Map.Entry<SPILPoint_cartitem, Integer> entry : map.entrySet()){
                    jCartItems.put(entry.getKey().toJSON(entry.getValue()));
                }

                // The body is built as text, with the cart array, the user NIK from DataUser and
                // an empty keterangan.
                String Params = "{\"action\": \"add\", \"cart\": "+jCartItems.toString()+", \"user\": \""+ds.getNIK()+"\", \"keterangan\": \"\"}";
                postCartCheckout(Params);
            }
        });

        srl_cart.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh gesture only stops its indicator and does not reload
                // anything.
                srl_cart.setRefreshing(false);

            }
        });

        // Dragging is turned off by onMove returning false, so a left or right swipe only deletes.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // The size is checked before removal, so a size of 1 means the row being removed
                // is the last one.
                if(CartItems.size() <= 1)
                {
                    spn_outlet.setEnabled(true);
                    spn_outlet.setClickable(true);
                }

                Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show();
                // Rows map one-to-one onto CartItems, so the adapter position indexes the list
                // directly.
                int position = viewHolder.getAdapterPosition();
                CartItems.remove(position);
                cartAdapter.notifyItemRemoved(position);
            }
        };

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(rvCartItems);
    }


    /**
     * Clears the item lists and gives the spinner an empty adapter, so nothing is selected until
     * the reply arrives. This is why the add button's null check stops early adds.
     */
    private void getItemOutlet(String idoutlet)
    {
        arrItemId.clear();
        arrItemName.clear();
        arrItemPrice.clear();

        // Checks the field rather than the parameter; onItemSelected sets the field to the same
        // value just before calling.
        if(!IDOUTLETSELECTED.equals("")){
            ArrayAdapter<String> dataAdapterItem = new ArrayAdapter<String>(Spilpoint_va_buy_cart.this, android.R.layout.simple_spinner_dropdown_item);
            spn_item.setAdapter(dataAdapterItem);

            if (checkConnection.isConnected(activity))
            {
                vMyAction = "getItem";
                Date c = Calendar.getInstance().getTime();
                // The request date is sent as day/month/year, with a two-digit day and month and a
                // four-digit year.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c);

                String Params = "{ 'action': 'getItemOnOutlet', 'idoutlet': '"+idoutlet+"', 'tgl': '"+formattedDate+"'}";
                GetResponseFromOkHTTP okHttpApi = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/SPILPointMaster", Params, "YOUR_API_KEY", "YOUR_API_TOKEN");
                okHttpApi.execute();
            }
        }
    }

    /**
     * Sends nothing and shows no message when offline.
     */
    private void postCartCheckout(String Params)
    {
        if(checkConnection.isConnected(activity)){
            vMyAction = "buy";
            Log.d("APICALL", "params: "+Params);
            GetResponseFromOkHTTP okHTTP = new GetResponseFromOkHTTP(this, "Loading data ...", "json", "/api/SPILPointVABuy", Params, "YOUR_API_KEY", "YOUR_API_TOKEN");
            okHTTP.execute();
        }
    }

    // AsyncResponse Override function(s)
    @Override
    public void processStart(String message) {
        // The dialog cannot be cancelled, so it blocks the screen until processFinish or
        // processFailure dismisses it.
        Dialog.setCancelable(false);
        Dialog.show();
        // remove backgound white corners in alert dialog
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Dialog.setTextLoading("Loading ... ");
    }

    @Override
    public void processFinish(String status, String output) {
        Dialog.dismiss();

        // All three requests share this one field, so the request started last decides which
        // parser gets the reply. Only one request may be in flight at a time, because status
        // is not used to tell them apart.
        if(vMyAction.equals("getOutlet"))
            PreviewDataOutlet(output);
        else if(vMyAction.equals("getItem"))
            PreviewDataItem(output);
        else if(vMyAction.equals("buy"))
            finishCart(output);
    }

    @Override
    public void processFailure(String message) {
        // vMyAction keeps its value after a failure, and the next request overwrites it.
        Dialog.dismiss();
        Toast.makeText(this, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show();
    }


    /**
     * Expects {"data":[{"SPILPoint":[...]}]} and reads only the first element of data. An empty
     * SPILPoint array leaves in place the empty adapter set by getItemOutlet.
     */
    private void PreviewDataItem(String output)
    {
        try {
            JSONObject json_Output = new JSONObject(output);
            JSONArray json_array = json_Output.getJSONArray("data");

            JSONObject jsonObject = json_array.getJSONObject(0);
            JSONArray dataItem = jsonObject.getJSONArray("SPILPoint");
            if (dataItem.length() > 0) {
                for (int i = 0; i < dataItem.length(); i++) {
                    JSONObject theItem = dataItem.optJSONObject(i);

                    Log.d("API_DATA", "PreviewDataItem: "+output);
                    // Commas are stripped before parsing, so a point_price of "15,000" parses to
                    // 15000.0 and is shown as "Rp 15,000".
                    String priceFormat = formatter.format(Double.parseDouble(theItem.optString("point_price").toString().replace(",","")));
                    arrItemId.add(theItem.optString("idproduct"));
                    arrItemName.add(theItem.optString("namaproduct")+" ( Rp "+priceFormat+")");
                    // The same parse, done again, keeps the raw number for the cart, while the
                    // label keeps the formatted text.
                    arrItemPrice.add(Double.parseDouble(theItem.optString("point_price").replace(",","")));
                }

                Log.d("itemprice", "PreviewDataItem: "+arrItemPrice.toString());
                ArrayAdapter<String> dataAdapterItem = new ArrayAdapter<String>(Spilpoint_va_buy_cart.this, android.R.layout.simple_spinner_dropdown_item, arrItemName);
                spn_item.setAdapter(dataAdapterItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same data[0].SPILPoint layout as the item reply. It appends to the outlet lists
     * without clearing them, and only the startup request leads here.
     */
    private void PreviewDataOutlet(String output)
    {
        try {
            JSONObject json_Output = new JSONObject(output);
            JSONArray json_array = json_Output.getJSONArray("data");

            JSONObject jsonObject = json_array.getJSONObject(0);
            final JSONArray dataOutlet = jsonObject.getJSONArray("SPILPoint");

            Log.d("API", "PreviewDataOutlet: "+output);

            Log.d("TEST", "PreviewDataOutlet");
            Log.d("TESTDATA", dataOutlet.toString(2));
            if (dataOutlet.length() > 0) {
                for (int i = 0; i < dataOutlet.length(); i++) {
                    JSONObject theOutlet = dataOutlet.optJSONObject(i);

                    arrOutletId.add(theOutlet.optString("idoutlet"));
                    arrOutletName.add(theOutlet.optString("namaoutlet"));
                }

                Log.d("TESTDATA", "PreviewDataOutlet: "+arrOutletId.toString());
                ArrayAdapter<String> dataAdapterOutlet = new ArrayAdapter<String>(Spilpoint_va_buy_cart.this, android.R.layout.simple_spinner_dropdown_item, arrOutletName);
                // Setting the adapter selects the first outlet, which starts the item request
                // through onItemSelected.
                spn_outlet.setAdapter(dataAdapterOutlet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply must carry isSuccess and msg. msg is shown as the transaction number on success
     * and as the reason on failure.
     */
    private void finishCart(String output)
    {
        Log.d("API", "finishCart: "+output);
        try {
            JSONObject json = new JSONObject(output);
            // A case-insensitive match, so "OK" and "ok" both count as success.
            if(json.getString("isSuccess").equalsIgnoreCase("ok"))
            {
                Toast.makeText(this, "Success! Transaction number: "+json.getString("msg"), Toast.LENGTH_LONG).show();
                // Reuses the cancel handler to return to Spilpoint_va_buy.
                btncancel.callOnClick();
            }
            else {
                Toast.makeText(this, "Failed : "+json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks isSuccess or msg, ends here with the generic
            // message.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show();
        }
    }
}
