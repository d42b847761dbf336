/*
 * Shows a user's purchase history in a swipe-to-refresh list, loaded by posting JSON to the
 * /api/SPILPointVABuy endpoint with action list, cancel or details. Each request goes through
 * GetResponseFromOkHTTP with this fragment as its AsyncResponse callback, so processStart,
 * processFinish and processFailure receive progress and results for all three. The single myAction
 * field records which request was sent last, and processFinish uses it to route the reply to the
 * list, cancel or details parser. Swiping a row removes it and sends a cancel, a successful cancel
 * reloads the list, and a details reply is shown in a dialog.
 */
package com.bridetix.rakernas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.SPILPoint_pembelianAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;
import com.bridetix.rakernas.models.SPILPoint_detailpembelian;
import com.bridetix.rakernas.models.SPILPoint_pembelian;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spilpoint_va_buy_tab1 extends Fragment implements AsyncResponse {

    /**
     * Host activity, cast in onCreateView; used as the Context for dialogs, toasts, adapters and
     * connection checks.
     */
    private Spilpoint_va_buy activity;
    SPILPoint_pembelianAdapter pembelianAdapter;
    SwipeRefreshLayout srl_vabuyhist;
    RecyclerView rv_vabuyhist;
    DataUser dataUser;
    Spilpoint_va_buy_tab1 tab1;
    private TextView textEmpty;

    ProgressDialog progressDialog;
    CheckConnection checkConnection;

    /**
     * Rows currently shown; parseResultData replaces this list, and the swipe handler reads and
     * removes from whichever list the field holds at that moment.
     */
    private ArrayList<SPILPoint_pembelian> listPembelian;
/**
 * Action of the most recent request; processFinish compares it to "list", "cancel" or "details"
 * and ignores a reply if it matches none of them.
 */
private String myAction="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so the anonymous listeners below can pass the fragment itself, since this inside
        // them refers to the listener.
        tab1=this;
        View rootView = inflater.inflate(R.layout.activity_spilpoint_va_buy_tab1, container, false);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (Spilpoint_va_buy) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection=new CheckConnection();

        srl_vabuyhist=rootView.findViewById(R.id.slVABuyHist) ;
        rv_vabuyhist= rootView.findViewById(R.id.rvVABuyHist);
        textEmpty =  rootView.findViewById(R.id.textEmpty);
        dataUser=new DataUser(activity);

        listPembelian=new ArrayList<>();
        // Starts empty; the first successful list reply replaces both this list and this adapter.
        pembelianAdapter=new SPILPoint_pembelianAdapter(listPembelian,activity,tab1);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(tab1.activity);
        rv_vabuyhist.setLayoutManager(linearLayoutManager);
        rv_vabuyhist.setAdapter(pembelianAdapter);
        if (checkConnection.isConnected(activity)) {

            // Set before execute so that processFinish parses the reply as a list.
            myAction="list";
            String Content = "{'action': 'list', 'user': '"+dataUser.getNIK()+"'}";
            Log.d("beforestart", "onCreateView: "+Content);
            GetResponseFromOkHTTP GetData = new GetResponseFromOkHTTP(Spilpoint_va_buy_tab1.this,
                    "Loading data...", "json", "/api/SPILPointVABuy", Content, "YOUR_API_KEY","YOUR_API_SECRET");
            GetData.execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        // Pull-to-refresh repeats the initial list request; the spinner is stopped in
        // processFinish or processFailure.
        srl_vabuyhist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {

                    myAction="list";
                    String Content = "{'action': 'list', 'user': '"+dataUser.getNIK()+"'}";
                    GetResponseFromOkHTTP GetData = new GetResponseFromOkHTTP(tab1, "Loading data...", "json", "/api/SPILPointVABuy", Content, "YOUR_API_KEY","YOUR_API_SECRET");
                    GetData.execute();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Swiping an item left or right cancels that order
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging is off (the drag flags are 0), so moves are never accepted.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                //Get the index corresponding to the selected position
                int position = viewHolder.getAdapterPosition();
                if (checkConnection.isConnected(activity)) {
                    // The request body is built before the row is removed, because it reads
                    // notrans from the item still at this position.
                    String Content = "{'action': 'cancel', 'notrans': '"+listPembelian.get(position).getNotrans()+"', 'user': '"+dataUser.getNIK()+"'}";
                    // The row disappears before the server answers; if the cancel is refused it
                    // stays hidden until the list is next loaded from the server.
                    listPembelian.remove(position);
                    pembelianAdapter.notifyItemRemoved(position);
                    CancelItem(Content);
                }
            }


        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rv_vabuyhist);

        return rootView;
    }

    /**
     * Sends an already built cancel body; parseResultCancel handles the reply.
     */
    public void CancelItem(String Content){
        myAction="cancel";
        GetResponseFromOkHTTP GetData = new GetResponseFromOkHTTP(tab1, "Loading ... ", "json", "/api/SPILPointVABuy", Content, "YOUR_API_KEY","YOUR_API_SECRET");
        GetData.execute();
    }

/**
 * Public entry point for a details request; the caller supplies the whole JSON body, and
 * parseResultDetails renders the reply in a dialog.
 */
public void ShowDetails(String Content){
    myAction="details";
    GetResponseFromOkHTTP GetData = new GetResponseFromOkHTTP(tab1, "Loading ... ", "json", "/api/SPILPointVABuy", Content, "YOUR_API_KEY","YOUR_API_SECRET");
    GetData.execute();
}

    /**
     * Rebuilds the list from a reply shaped {isSuccess, msg, data[]}; isSuccess, msg and data must
     * all be present, or a JSONException is thrown and the reply is only logged.
     */
    private void parseResultData(String result) {
        try {
            Log.d("parseResult", "parseResultData: "+result);
            JSONObject json_data = new JSONObject(result);
            String isSuccess=json_data.getString("isSuccess");
            JSONArray arr=json_data.getJSONArray("data");
            String msgNya=json_data.getString("msg");

            // Any value other than "ok" shows msg in a toast and keeps the rows already on screen.
            if(isSuccess.equals("ok")){
                // A fresh list is built, so rows swiped away earlier are not carried over; for
                // example, data with 3 objects gives 3 rows in server order.
                listPembelian=new ArrayList<>();
                for(int i=0; i<arr.length(); i++){
                    JSONObject jsonObjectNya=(JSONObject) arr.get(i);
                    // total arrives as a string and is parsed to double, e.g. "150000" becomes
                    // 150000.0.
                    listPembelian.add(new SPILPoint_pembelian(jsonObjectNya.getString("notrans"),
                            jsonObjectNya.getString("tgl"),
                            jsonObjectNya.getString("nova"),
                            Double.parseDouble(jsonObjectNya.getString("total"))));
                }


                Log.d("DATA", "parseResultData: "+listPembelian);
                // A new adapter over the new list keeps the adapter and the listPembelian field
                // used by the swipe handler on the same list, so swiped positions match.
                pembelianAdapter=new SPILPoint_pembelianAdapter(listPembelian,activity,tab1);
                rv_vabuyhist.setAdapter(pembelianAdapter);
                pembelianAdapter.notifyDataSetChanged();
                // An empty data array, e.g. [], shows the empty-state text instead of rows.
                if (listPembelian.size() <= 0) {
                    textEmpty.setVisibility(View.VISIBLE);
                } else {
                    textEmpty.setVisibility(View.GONE);
                }

            }else{
                Toast.makeText(activity, "Error Occured. " + msgNya, Toast.LENGTH_LONG).show();

            }
            srl_vabuyhist.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void processStart(String message) {
        // The message argument is not used; the dialog always shows "Loading ... " on a
        // transparent background and cannot be cancelled by the user.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading("Loading ... ");
    }
    @Override
    public void processFinish(String status, String response) {
        Log.d("TEST", "processFinish: "+response+myAction);
        progressDialog.dismiss();
        // Routes by the last value stored in myAction, not by which request this reply belongs to.
        if(myAction.equals("list")){
        parseResultData(response);}
        else if(myAction.equals("cancel")){
            parseResultCancel(response);
        }else if (myAction.equals("details")){
            parseResultDetails(response);
        }
        // Stops the pull-to-refresh spinner after every action, not only list.
        srl_vabuyhist.setRefreshing(false);

    }

    /**
     * Builds a title-less dialog and fills it from a reply whose data rows each carry notrans,
     * tgl, nova, total, namaitem and qty.
     */
    private void parseResultDetails(String response) {
final Dialog dialogDetails=new Dialog(activity);
        dialogDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDetails.setContentView(R.layout.spilpoint_vabuy_detailpreview);
        TextView txtNotrans=dialogDetails.findViewById(R.id.txt_notrans);
        TextView txtTgl=dialogDetails.findViewById(R.id.txt_tgltrans);
        TextView txtTotal=dialogDetails.findViewById(R.id.txt_total);
        TextView txtNoVA=dialogDetails.findViewById(R.id.txt_nova);
        RecyclerView rvDetail=dialogDetails.findViewById(R.id.rv_details);
        Log.d("API", "parseResultDetails: "+response);
        try {
            JSONObject json_data = new JSONObject(response);
            String isSuccess=json_data.getString("isSuccess");
            String msgNya=json_data.getString("msg");
            JSONArray arr=json_data.getJSONArray("data");
            if(isSuccess.equals("ok")){
            // Each row repeats the purchase's fields beside one item line.
            ArrayList<SPILPoint_detailpembelian> listDetail=new ArrayList<>();
            for (int i=0; i<arr.length();i++){
                Log.d("parseDetail", "parseResultDetails: "+arr.get(i));
                JSONObject jsonObjectNya=(JSONObject) arr.get(i);
                // Header texts are overwritten on each pass, so the last row's values are
                // displayed; with an empty data array they keep the layout's defaults.
                txtNotrans.setText(jsonObjectNya.getString("notrans"));
                txtTgl.setText(jsonObjectNya.getString("tgl"));
                txtNoVA.setText(jsonObjectNya.getString("nova"));
                txtTotal.setText(jsonObjectNya.getString("total"));
                // qty is read as an int, e.g. 2 for "qty": 2, and each row adds one item line.
                listDetail.add(new SPILPoint_detailpembelian(jsonObjectNya.getString("namaitem"), jsonObjectNya.getInt("qty")));
            }
            rvDetail.setLayoutManager(new LinearLayoutManager(activity));
            // Uses the adapter's other constructor, which takes detail items instead of purchases.
            rvDetail.setAdapter(new SPILPoint_pembelianAdapter(tab1, listDetail, activity));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Shown even when isSuccess is not "ok" or the JSON fails to parse, in which case it holds
        // only the layout's default content.
        dialogDetails.show();

    }

    /**
     * On success, reports the cancel and at once reloads the list, setting myAction to list before
     * the next processFinish arrives.
     */
    private void parseResultCancel(String response) {
        try {
            JSONObject json_data = new JSONObject(response);
            String isSuccess=json_data.getString("isSuccess");
            String msgNya=json_data.getString("msg");
            JSONArray arr=json_data.getJSONArray("data");
            if(isSuccess.equals("ok")) {
                Toast.makeText(tab1.getContext(),"Order canceled", Toast.LENGTH_LONG).show();
                myAction="list";
                String Content = "{'action': 'list', 'user': '"+dataUser.getNIK()+"'}";
                Log.d("API", "parseResultCancel: "+"{'action': 'list', 'user': '"+dataUser.getNIK()+"'}");
                GetResponseFromOkHTTP GetData = new GetResponseFromOkHTTP(tab1, "Loading data...", "json", "/api/SPILPointVABuy", Content, "YOUR_API_KEY","YOUR_API_SECRET");
                GetData.execute();
            }else {
                // A refusal only shows msg; the swiped row is not put back.
                Toast.makeText(activity, "Something went wrong! Contact IT: " + msgNya, Toast.LENGTH_LONG).show();

            }
            } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are also shown in a toast here, unlike parseResultData, which only logs
            // them.
            Toast.makeText(activity, "Something went wrong! Contact IT: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        srl_vabuyhist.setRefreshing(false);
        Toast.makeText(activity, "Something went wrong. try again later or contact IT." , Toast.LENGTH_LONG).show();
    }




}
