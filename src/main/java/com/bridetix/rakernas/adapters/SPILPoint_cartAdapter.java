/*
 * Lists cart items in a RecyclerView, one row per SPILPoint_cartitem showing its id, name and
 * price. The price is formatted with digit grouping before it is set on the row.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.Spilpoint_va_buy_cart;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.SPILPoint_cartitem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SPILPoint_cartAdapter extends RecyclerView.Adapter<SPILPoint_cartAdapter.CartItemHolder> {

    private List<SPILPoint_cartitem> CartItems;
    private Context context;
    /**
     * Groups thousands and keeps at most two decimals, dropping trailing zeros and using the
     * default locale's symbols. For example 2500 gives "2,500" and 1234.5 gives "1,234.5" in an
     * English locale.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    /**
     * Scratch value holding the formatted price of the row being bound; each bind overwrites it.
     */
    String nominal_="0";
    private Activity activity;
    public DataUser ds; //aksesotorisasidata
    Spilpoint_va_buy_cart spilpoint_va_buy_cart;

    public SPILPoint_cartAdapter(List<SPILPoint_cartitem> list, Activity activity, Spilpoint_va_buy_cart spilpoint_va_buy_cart) {


        CartItems = list;
        this.activity = activity;
        this.ds = new DataUser(activity); //aksesotorisasidata
        this.spilpoint_va_buy_cart = spilpoint_va_buy_cart;

    }

    @Override
    public CartItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_spilpoint_cart, parent, false);
        return new CartItemHolder(v);
    }

    @Override
    public void onBindViewHolder(CartItemHolder holder, int position) {
        // The row is filled directly from the list item at this position, so the caller's later
        // changes to the list show once the adapter is notified.
        SPILPoint_cartitem cartItem = CartItems.get(position);
        nominal_="0";
        nominal_ = formatter.format(cartItem.getItemPrice());
        holder.txtItemID.setText(cartItem.getItemId());
        holder.txtItemName.setText(cartItem.getItemName());
        holder.txtItemPrice.setText(nominal_);
    }

    @Override
    public int getItemCount() {
        return CartItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the three text views once per inflated row so that rebinding skips findViewById.
     */
    public class CartItemHolder extends RecyclerView.ViewHolder {
        public TextView txtItemName;
        public TextView txtItemID;
        public TextView txtItemPrice;

        public CartItemHolder(View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txtItemName);
            txtItemPrice = itemView.findViewById(R.id.txtItemPrice);
            txtItemID = itemView.findViewById(R.id.txtItemID);
        }
    }
}
