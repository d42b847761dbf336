/*
 * Shows AllowanceModels entries as rows built from layout_attendance_tab2. Each row has a date
 * line with its in and out times, then seven amounts. Each amount is turned into text, read as a
 * long and formatted by NumberHelper.setCurrencyFormat through FormatNum. Binding reads only the
 * entry at the requested position.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.AllowanceModels;
import com.bridetix.rakernas.models.NumberHelper;

import java.util.List;

public class AllowanceAdapter
        extends RecyclerView.Adapter<AllowanceAdapter.AllowanceHolder> {

    private Context context;
    public DataUser ds;
    /**
     * Kept as the caller's list, not a copy. The item count and binding read it directly.
     */
    private List<AllowanceModels> allowanceModelsList;

    /**
     * Takes the context first and the list second, the reverse order of the other adapters'
     * constructors.
     */
    public AllowanceAdapter(Context context, List<AllowanceModels> allowanceModelsList) {
        this.context = context;
        this.ds = ds;
        this.allowanceModelsList = allowanceModelsList;
    }


    public class AllowanceHolder extends RecyclerView.ViewHolder {

        /**
         * One TextView per shown value. The date line and the seven amounts each fill one of them.
         */
        public TextView tvDate, tvJumlahLembur, tvUangMakan, tvUangLembur, tvUangMakanLembur, tvJumlahInsentif, tvJumlahPotongan, tvUangTransport;

        public AllowanceHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvJumlahLembur = view.findViewById(R.id.tvJumlahLembur);
            tvUangMakan = view.findViewById(R.id.tvUangMakan);
            tvUangLembur = view.findViewById(R.id.tvUangLembur);
            tvUangMakanLembur = view.findViewById(R.id.tvUangMakanLembur);
            tvJumlahInsentif = view.findViewById(R.id.tvJumlahInsentif);
            tvJumlahPotongan = view.findViewById(R.id.tvJumlahPotongan);
            tvUangTransport = view.findViewById(R.id.tvUangTransport);

        }
    }

    @Override
    public AllowanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_attendance_tab2, parent, false);
        return new AllowanceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AllowanceHolder holder, int position) {
        final AllowanceModels allowanceModels = allowanceModelsList.get(position);

        // The date is followed by the in and out times in brackets. For example, "A", "08:00" and
        // "17:00" show as "A (08:00 - 17:00)".
        holder.tvDate.setText(allowanceModels.getTanggal() + " (" + allowanceModels.getWaktuMasuk() + " - " + allowanceModels.getWaktuPulang() + ")");

        // Late and absence sanctions are checked but not shown
        if (!allowanceModels.getSanksiTerlambat().equals("1")) {
            allowanceModels.getSanksiUcul().equals("1");
        }

        // jumlah insentif
        holder.tvJumlahInsentif.setText(FormatNum(allowanceModels.getJumlahInsentif().toString()));
        // uang makan lembur
        holder.tvUangMakanLembur.setText(FormatNum(allowanceModels.getTotalMakanLembur().toString()));
        // uang makan
        holder.tvUangMakan.setText(FormatNum(allowanceModels.getTotalMakan().toString()));
        // uang lembur
        holder.tvUangLembur.setText(FormatNum(allowanceModels.getTotalLembur().toString()));
        // jumlah lembur
        holder.tvJumlahLembur.setText(FormatNum(allowanceModels.getJumlahLembur().toString()));
        //Total Nilai Potongan
        holder.tvJumlahPotongan.setText(FormatNum(allowanceModels.getTotalNilaiPotongan().toString()));
        // ttl Transport
        holder.tvUangTransport.setText(FormatNum(allowanceModels.getTotalTransport().toString()));

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no amount is ever formatted.
        return allowanceModelsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Every amount getter's toString result must be a whole number in long range. "150000" works,
     * but "12.5", an empty string or a value that is too large throws NumberFormatException, and
     * that exception escapes the bind.
     */
    public String FormatNum(String amount) {
        // Uses the shared NumberHelper instance from getInstance rather than building one for each
        // call.
        NumberHelper numberHelper = NumberHelper.getInstance();
        return numberHelper.setCurrencyFormat(Long.valueOf(amount));
    }

}
