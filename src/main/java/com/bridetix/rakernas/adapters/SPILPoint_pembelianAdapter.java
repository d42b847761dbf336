/*
 * Turns either a list of purchase records or one purchase's detail lines into RecyclerView rows;
 * the constructor used decides which, since one fills itemList and the other fills itemList2.
 * getItemViewType returns 0 when itemList is set and 1 for the detail list, and onCreateViewHolder
 * and onBindViewHolder switch on that number to pick the layout, the holder and the binding.
 * Purchase rows report back to the tab: a tap sends a 'details' parameter string to
 * tab1.ShowDetails, and a long press opens a Delete dialog that sends a 'cancel' string to
 * tab1.CancelItem. Both strings carry the NIK read from DataUser and the row's notrans.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.Spilpoint_va_buy_tab1;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.SPILPoint_detailpembelian;
import com.bridetix.rakernas.models.SPILPoint_pembelian;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SPILPoint_pembelianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    private List<SPILPoint_pembelian> itemList;
    private List<SPILPoint_detailpembelian> itemList2;
    private Spilpoint_va_buy_tab1 tab1;
    public DataUser ds;
    /**
     * Groups thousands and keeps at most two decimals with trailing zeros dropped, using the
     * default locale's symbols; with comma grouping, 1234567.5 becomes "1,234,567.5" and 2000.0
     * becomes "2,000".
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    /**
     * Shared by every bind call, so it is overwritten for each purchase row before it is shown.
     */
    String nominal_ = "0";

    /**
     * Used for the purchase list; itemList2 stays null, which makes getItemViewType and
     * getItemCount use itemList.
     */
    public SPILPoint_pembelianAdapter(List<SPILPoint_pembelian> spilPoint_pembelian, Activity ctx, Spilpoint_va_buy_tab1 _tab1) {
        itemList = spilPoint_pembelian;
        activity = ctx;
        tab1 = _tab1;
        ds = new DataUser(activity);
    }
    /**
     * Used for a purchase's detail lines and leaves itemList null. Its parameters come in a
     * different order because List<SPILPoint_pembelian> and List<SPILPoint_detailpembelian> erase
     * to the same type, so two constructors with the same order would clash.
     */
    public SPILPoint_pembelianAdapter(Spilpoint_va_buy_tab1 _tab1, List<SPILPoint_detailpembelian> spilPoint_pembelianDetail, Activity ctx) {
        itemList2 = spilPoint_pembelianDetail;
        activity = ctx;
        tab1 = _tab1;
        ds = new DataUser(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on which list is present, so every row in one adapter has the same
        // type; the instanceof test reads element 0.
        if (itemList != null && itemList.get(0) instanceof SPILPoint_pembelian) return 0;
        // Reached only when itemList is null, that is, for the detail constructor.
        if (itemList2.get(0) instanceof SPILPoint_detailpembelian) return 1;

        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spilpoint_pembelian, parent, false);
                return new pembelianHolder(v);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spilpoint_detailpreview, parent, false);
                return new pembelianDetailHolder(v);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                final pembelianHolder pembelianHolder = (pembelianHolder) holder;
                final SPILPoint_pembelian pembelian = itemList.get(position);
                nominal_ = "0";
                // The numeric total is formatted here, so a total of 15000 shows as "15,000" in a
                // locale with comma grouping.
                nominal_ = formatter.format(pembelian.getTotal());
                pembelianHolder.txtNoTrans.setText(pembelian.getNotrans());
                pembelianHolder.txtKeterangan.setText(pembelian.getKeterangan());
                pembelianHolder.txtTotalPrice.setText(nominal_);

                pembelianHolder.itemView.setOnClickListener(view ->

                {
                    // Builds the request as a string with single-quoted keys; for NIK "123" and
                    // notrans "T1" it reads { 'action': 'details', 'user': '123', 'notrans':
                    // 'T1'}.
                    String _params = "{ 'action': 'details', 'user': '"+ds.getNIK()+"', 'notrans': '"+pembelian.getNotrans()+"'}";
                    tab1.ShowDetails(_params);
                });
                pembelianHolder.itemView.setOnLongClickListener(view -> {
                    final CharSequence[] items = {
                            "Delete"
                    };

                    // The dialog uses the row view's context, so it opens over the screen that
                    // shows the list.
                    AlertDialog.Builder builder = new AlertDialog.Builder(pembelianHolder.itemView.getContext());
                    builder.setItems(items, (dialog, which) -> {
                        Log.d("RV", "onClick: " + which);
                        // which is the index into items, and index 0 is the only entry, "Delete".
                        if (which == 0) {
                            String _params = "{'action': 'cancel', 'notrans': '"+pembelian.getNotrans()+"', 'user': '"+ds.getNIK()+"'}";
                            tab1.CancelItem(_params);
                        }
                    });
                    builder.show(); // Display the alert dialog
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    return true;
                });
                break;
            case 1:
                final pembelianDetailHolder detailHolder = (pembelianDetailHolder) holder;
                final SPILPoint_detailpembelian detail = itemList2.get(position);
                // Rows are numbered from 1, so adapter position 0 shows "1".
                detailHolder.rowNo.setText(String.valueOf(position + 1));
                detailHolder.namaItem.setText(detail.getNamaitem());
                detailHolder.qtyItem.setText(String.valueOf(detail.getQty()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list in use: purchases, or a purchase's detail lines.
        return itemList != null ? itemList.size() : itemList2.size();
    }

    /**
     * Looks up the three purchase-row TextViews once, so binding only sets their text.
     */
    public class pembelianHolder extends RecyclerView.ViewHolder {
        public TextView txtNoTrans, txtKeterangan, txtTotalPrice;
        public pembelianHolder(@NonNull View itemView) {
            super(itemView);
            txtNoTrans = itemView.findViewById(R.id.txtNotrans);
            txtKeterangan = itemView.findViewById(R.id.txtKeterangan);
            txtTotalPrice = itemView.findViewById(R.id.txtTotalPrice);
        }
    }

    /**
     * Looks up the detail row's number, item name and quantity views once.
     */
    public class pembelianDetailHolder extends RecyclerView.ViewHolder {
        public TextView rowNo, namaItem, qtyItem;
        public pembelianDetailHolder(@NonNull View itemView) {
            super(itemView);
            rowNo = itemView.findViewById(R.id.txt_RowNo);
            namaItem = itemView.findViewById(R.id.txt_ItemName);
            qtyItem = itemView.findViewById(R.id.txt_Quantity);
        }
    }
}
