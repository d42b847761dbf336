/*
 * Collects a permit request (date, start and end time, type, reason, two approvers and remarks),
 * posts it as JSON to a server endpoint and handles the replies through the AsyncResponse
 * callbacks. The field vActionForm names the request in flight, and processStart, processFinish
 * and parseResultData all branch on it, so it has to be set before each execute. The lists load as
 * a chain (types, reasons, first approvers, second approvers, then the stored record when an edit
 * number exists), with each stage in parseResultData firing the next. Spinner listeners copy the
 * chosen ids into fields that prosesData checks and sends.
 */
package com.bridetix.rakernas;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding or editing a permit letter on the FTKK layout. onCreate only reads the ACTION and
 * NOMOR extras; it binds no field and sends no request, so the chain below (type, reason and
 * approver lists, then the record to edit) is not started from here.
 */
public class FtkkAddEdit extends AppCompatActivity implements AsyncResponse {

    private EditText Et_number, Et_date, Et_timestart,Et_TimeEnd,Et_remarks;
    private Spinner Spn_Type,Spn_reason,Spn_approval1,Spn_approval2;
    private SimpleDateFormat dateFormatter,timeFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private TimePickerDialog timeStart,timeFinish;
    /**
     * Display and id lists come in parallel pairs (type, reason, approver 1, approver 2): index i
     * of both lists describes the same entry, and a spinner position indexes both.
     */
    private ArrayList<String> arrtype = new ArrayList<String>();
    private ArrayList<String> arrtypeid = new ArrayList<String>();
    private ArrayList<String> arrReason = new ArrayList<String>();
    private ArrayList<String> arrReasonid = new ArrayList<String>();
    private ArrayList<String> arrAppr1 = new ArrayList<String>();
    private ArrayList<String> arrAppr1id = new ArrayList<String>();
    private ArrayList<String> arrAppr2 = new ArrayList<String>();
    private ArrayList<String> arrAppr2id = new ArrayList<String>();
    /**
     * vActionForm has no initializer, so it stays null until a request sets it. ACTION starts
     * empty and onCreate replaces it.
     */
    private String vActionForm,ACTION = "";
    /**
     * Each id holds the chosen spinner entry's id, and an empty string means nothing is chosen,
     * which prosesData refuses. DateEdit keeps the edited record's tglrequest so the type listener
     * can restore it.
     */
    private String vtype_ = "",vreason = "",vidapprove1 = "",vidapprove2 = "",DateEdit = "";
    private Integer Vedittypeid_, Veditreasonid_,Veditappr1_,VeditAppr2_;
    /**
     * Vnumberrequest is the number of the record being edited and stays empty for a new request,
     * which stops the chain after the approver lists.
     */
    private String Vnumberrequest, Vedittypeid, Veditreasonid,Veditappr1,VeditAppr2;
    private Button btn_save,btn_cancel;
    private FtkkAddEdit activity;
    DataUser ds;
    CheckConnection checkConnection;
    ProgressDialog Dialog;
    /**
     * Starting time for both time pickers, so they open at 00:00.
     */
    int hour = 0,minute = 0;
    /**
     * jam_ and menit_ are shared by both time listeners and hold the last zero-padded pick from
     * either one.
     */
    String jam_ = "00",menit_ = "00",IsTemporaryPlacement = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftkk_add_edit);

        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // A missing ACTION extra means "NEW". Any other value makes prosesData send an update
        // instead of a save.
        ACTION = getIntent().hasExtra("ACTION") ? getIntent().getStringExtra("ACTION") : "NEW";
        // matches takes a regex, but "EDIT" has no metacharacters, so this is an exact comparison.
        // Any other action leaves the number empty.
        Vnumberrequest = ACTION.matches("EDIT") ? getIntent().getStringExtra("NOMOR") : "";
    }


    private void check_hasil() {
        Toast.makeText(this,  vtype_, Toast.LENGTH_LONG).show();
    }

    /**
     * Dereferences the Et_, Spn_ and btn_ fields, so they must be bound before it runs. It
     * pre-fills today's date, builds the date and time pickers, and wires the spinner and button
     * listeners.
     */
    private void setDateTimeField() {
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // The first date text uses slashes, while dates picked in the dialog go through
        // dateFormatter and use dashes.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(currentTime);

        Calendar newCalendar = Calendar.getInstance();

        // TYPE_NULL keeps the soft keyboard away, so these fields change only through the pickers
        // or through code.
        Et_date.setInputType(InputType.TYPE_NULL);
        Et_timestart.setInputType(InputType.TYPE_NULL);
        Et_TimeEnd.setInputType(InputType.TYPE_NULL);

        Et_date.setText(formattedDate);

        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar expects. The current time of day carries
                // over, but only the date part is formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                Et_date.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, so today can still be picked and earlier days
        // cannot.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        Et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        // timeStart and timeFinish are created further down in this method, before any click can
        // reach these listeners.
        Et_timestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeStart.show();
            }
        });

        Et_TimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFinish.show();
            }
        });

        timeStart = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads to two digits: hour 9 gives "09" and hour 14 stays "14". Minutes get the
                // same treatment, so the text is always HH:mm.
                if (hourOfDay<10)
                    jam_ = "0"+hourOfDay;
                else jam_ = String.valueOf(hourOfDay);

                if (minute<10)
                    menit_ = "0"+minute;
                else menit_ = String.valueOf(minute);

                Et_timestart.setText(jam_+":"+menit_);
            }
        }, hour, minute, true);//Yes 24 hour time
        timeStart.setTitle("Select Time");

        timeFinish = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (hourOfDay<10)
                    jam_ = "0"+hourOfDay;
                else jam_ = String.valueOf(hourOfDay);

                if (minute<10)
                    menit_ = "0"+minute;
                else menit_ = String.valueOf(minute);

                Et_TimeEnd.setText(jam_+":"+menit_);
            }

        }, hour, minute, true);//Yes 24 hour time
        timeFinish.setTitle("Select Time");

        Spn_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes arrtypeid, which is filled in the same order as the
                // adapter's arrtype.
                vtype_ = arrtypeid.get(position).toString();

                // Both time fields are unlocked first, so a lock set by an earlier type does not
                // stay after the type changes.
                Et_timestart.setEnabled(true);
                Et_TimeEnd.setEnabled(true);

                // While the stored record is loading, vActionForm is "LoaddataEdit" and the loaded
                // texts are kept. Otherwise a type change clears the date and both times.
                if (!vActionForm.equals("LoaddataEdit") ){
                    Et_timestart.setText("");
                    Et_TimeEnd.setText("");
                    Et_date.setText("");
                }

                Calendar newCalendar = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String date = df.format(newCalendar.getTime());
                // Type "1" fixes the start time at 08:00 and locks it, and restores the edited
                // date when one was loaded. Type "3" fixes the end time at 16:30 and locks it.
                // Type "2" leaves both times free.
                if (vtype_.equals("1")){
                    newCalendar.add(Calendar.DATE, 1);
                    date = df.format(newCalendar.getTime());

                    Et_timestart.setText("08:00");
                    if (!DateEdit.equals(""))
                        Et_date.setText(DateEdit);
                    Et_timestart.setEnabled(false);
                }
                else if (vtype_.equals("3")){
                    Et_TimeEnd.setText("16:30");
                    Et_TimeEnd.setEnabled(false);
                }
                else if (vtype_.equals("2")){

                }

                Et_date.setTextColor(Color.parseColor("#000000"));
                Et_timestart.setTextColor(Color.parseColor("#000000"));
                Et_TimeEnd.setTextColor(Color.parseColor("#000000"));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spn_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vreason = arrReasonid.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spn_approval1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vidapprove1 = arrAppr1id.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spn_approval2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the selected label is exactly "Auto approve - -", the id "0" is sent
                // instead of the list id. The pattern has no regex metacharacters.
                if (Spn_approval2.getSelectedItem().toString().matches("Auto approve - -"))
                    vidapprove2 = "0";
                else vidapprove2 = arrAppr2id.get(position).toString();
                Log.d("ResultSpn_approval2 : " , Spn_approval2.getSelectedItem().toString() +"-"+Spn_approval2.getSelectedItemPosition()+"-"+arrAppr2id.get(position).toString()+"-"+vidapprove2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prosesData();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP goes back to an existing PermitLetter in the task and drops the
                // activities above it, and finish closes this form in every case.
                Intent intent = new Intent(FtkkAddEdit.this,PermitLetter.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Reads the form, refuses to send unless all eight values are filled, and otherwise builds the
     * save or update request.
     */
    private void prosesData() {
        String number = Et_number.getText().toString(),date = Et_date.getText().toString(),
        timestart = Et_timestart.getText().toString(),timeend = Et_TimeEnd.getText().toString(),remarks = Et_remarks.getText().toString();

        Log.d("TestFillIn",vidapprove1+" - "+vidapprove2);
        // matches("") is true only for an empty string, so a field holding just spaces still
        // counts as filled.
        if (date.matches("") || timestart.matches("") || timeend.matches("") || remarks.matches("") || vtype_.matches("")|| vreason.matches("") ||  vidapprove1.matches("") || vidapprove2.matches(""))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Alert");
            builder.setMessage("Fill in all data !");
            builder.create().show();

        }
        else {
            String requestJson;
            try {
                JSONObject request = new JSONObject();
                // Only ACTION "NEW" saves. "EDIT" or any other value sends updatePermitLetter
                // together with the number in nomer.
                request.put("action", ACTION.matches("NEW") ? "savePermitLetter" : "updatePermitLetter");
                request.put("nik", String.valueOf(ds.getNIK()));
                // Each timestamp is the date text, a space, then the HH:mm time. With a start of
                // "08:00" and an end of "16:30", tgl1 and tgl2 differ only in that time part.
                request.put("tgl1", date+" "+timestart);
                request.put("tgl2", date+" "+timeend);
                request.put("type", vtype_);
                request.put("reason", vreason);
                request.put("remark", remarks);
                request.put("apr1", vidapprove1);
                request.put("apr2", vidapprove2);
                request.put("nomer", String.valueOf(Et_number.getText()));
                requestJson = request.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // The stage is set before execute, so the callbacks for this request take the save
            // branch.
            vActionForm = "SavePermitLetter";
            // Passes this activity as the AsyncResponse that receives the reply for this request.
            new GetResponseFromOkHTTP(this,"Loading data...","json","/api/IjinOnlineProses",requestJson,"YOUR_APP_TOKEN","YOUR_APP_KEY").execute();
        }
    }

    @Override
    public void processFailure(String message) {
        // vActionForm is left as it was, so pressing save again still routes its reply to the save
        // branch.
        Dialog.dismiss();
        Toast.makeText(FtkkAddEdit.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void processStart(String message) {
        // Only the first request of the loading chain opens the dialog. The reason and approval
        // loads run under it, and the LoadApproval2 result (or a stage that ends the chain early)
        // closes it, so one dialog covers the whole chain.
        if (!vActionForm.equals("LoadMasterReason") && !vActionForm.equals("LoadApproval1") && !vActionForm.equals("LoadApproval2")){
            Dialog.setCancelable(false);
            Dialog.show();

            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog.setTextLoading("Loading ...");
        }
    }

    /**
     * Routes each reply by the stage that sent it. The first three list stages keep the dialog
     * open because parseResultData starts the next request.
     */
    @Override
    public void processFinish(String status,String output) {
        if (vActionForm.equals("LoadMasterType")){
            parseResultData(output);
        }
        else if (vActionForm.equals("LoadMasterReason")){
            parseResultData(output);
        }
        else if (vActionForm.equals("LoadApproval1")){
            parseResultData(output);
        }
        else if (vActionForm.equals("LoadApproval2")){
            // The second approver list is the last list, so the dialog closes here. If an edit
            // record load follows, processStart shows the dialog again, because "LoaddataEdit" is
            // not one of its excluded stages.
            Dialog.dismiss();
            parseResultData(output);
        }
        else if (vActionForm.equals("SavePermitLetter")){
            Dialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(output);
                Toast.makeText(FtkkAddEdit.this,jObj.getString("msg"), Toast.LENGTH_LONG).show();
                // Success is accepted as "1" or "ok" and returns to PermitLetter. Any other value
                // shows only the message toast and keeps the form open for changes.
                if (jObj.getString("isSuccess").equals("1") || jObj.getString("isSuccess").equals("ok")){
                    Intent intent = new Intent(FtkkAddEdit.this,PermitLetter.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (vActionForm.equals("LoaddataEdit")){
            Dialog.dismiss();
            parseResultData(output);
        }
    }

    /**
     * Every response is expected as {"data":[{"dataSuratIjin":[...]}]} and only the first element
     * of "data" is read. vActionForm decides which list is filled, and each stage fires the next
     * request only when its own list is non-empty, so an empty list ends the chain there and closes
     * the dialog.
     */
    private void parseResultData(String output){
        try {
            Log.d(vActionForm," DATA "+output);
            // Only dataSuratIjin entries are used; a missing key throws, is logged and closes the
            // dialog, which leaves the spinners as they were.
            JSONArray data = new JSONObject(output).getJSONArray("data");
            JSONObject objDetail = data.getJSONObject(0);

            JSONArray arRData = objDetail.getJSONArray("dataSuratIjin");
            if (vActionForm.equals("LoadMasterType")){
                // optString returns "" for a missing key, so an entry without a name still adds to
                // both lists and keeps them the same length.
                if (arRData.length()>0){
                    JSONObject explrObject = null;
                    for (int i = 0; i < arRData.length(); i++){
                        explrObject = arRData.optJSONObject(i);
                        arrtype.add(explrObject.optString("typename"));
                        arrtypeid.add(explrObject.optString("typeid"));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrtype);
                    Spn_Type.setAdapter(adapter);


                    // The request is built by concatenation with single quotes, a form the
                    // org.json parser accepts. The NIK value is inserted as it stands.
                    String requestJson = "{'action':'MasterReason','nik':'"+ds.getNIK()+"'}";
                    // The next stage is set before execute, so its reply reaches the reason
                    // branch.
                    vActionForm = "LoadMasterReason";
                    new GetResponseFromOkHTTP(this,"Loading data...","json","/api/IjinOnlineData",requestJson,"YOUR_APP_TOKEN","YOUR_APP_KEY").execute();
                }
                else Dialog.dismiss();

            }
            else if (vActionForm.equals("LoadMasterReason")){
                if (arRData.length()>0){
                    JSONObject explrObject = null;
                    for (int i = 0; i < arRData.length(); i++){
                        explrObject = arRData.optJSONObject(i);
                        arrReason.add(explrObject.optString("reasonname"));
                        arrReasonid.add(explrObject.optString("reasonid"));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrReason);
                    Spn_reason.setAdapter(adapter);

                    // Same pattern as above: the next stage is recorded, then the first approver
                    // list is requested.
                    String requestJson = "{'action':'MasterApproval1','nik':'"+ds.getNIK()+"'}";
                    vActionForm = "LoadApproval1";
                    new GetResponseFromOkHTTP(this,"Loading data...","json","/api/IjinOnlineData",requestJson,"YOUR_APP_TOKEN","YOUR_APP_KEY").execute();

                }
                else Dialog.dismiss();

            }
            else if (vActionForm.equals("LoadApproval1")){
                if (arRData.length()>0){
                    JSONObject explrObject = null;
                    for (int i = 0; i < arRData.length(); i++){
                        explrObject = arRData.optJSONObject(i);
                        // The label is name and position joined by " - ", and the id list holds
                        // the matching idkaryawan.
                        arrAppr1.add(explrObject.optString("nama")+" - "+explrObject.optString("namajabatan"));
                        arrAppr1id.add(explrObject.optString("idkaryawan"));
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrAppr1);
                    Spn_approval1.setAdapter(adapter);

                    // Requests the second approver list next. Its branch in processFinish closes
                    // the dialog before parsing.
                    String requestJson = "{'action':'MasterApproval2','nik':'"+ds.getNIK()+"'}";
                    vActionForm = "LoadApproval2";
                    new GetResponseFromOkHTTP(this,"Loading data...","json","/api/IjinOnlineData",requestJson,"YOUR_APP_TOKEN","YOUR_APP_KEY").execute();


                }
                else Dialog.dismiss();

            }
            else if (vActionForm.equals("LoadApproval2")){
                if (arRData.length()>0){
                    JSONObject explrObject = null;
                    for (int i = 0; i < arRData.length(); i++){
                        explrObject = arRData.optJSONObject(i);
                        // Built the same way as the first approver list. The Auto approve label
                        // check in the spinner listener compares against these labels.
                        arrAppr2.add(explrObject.optString("nama")+" - "+explrObject.optString("namajabatan"));
                        arrAppr2id.add(explrObject.optString("idkaryawan"));
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrAppr2);
                    Spn_approval2.setAdapter(adapter);

                    // Without an edit number the chain ends here, and processFinish has already
                    // closed the dialog, so this branch needs no dismiss of its own.
                    if (!Vnumberrequest.matches("")){
                        JSONObject request = new JSONObject();
                        request.put("action", "LoaddataEdit");
                        request.put("nik", String.valueOf(ds.getNIK()));
                        request.put("nomor", Vnumberrequest);
                        String requestJson = request.toString();
                        // The stage is set before execute. It also tells the type listener to keep
                        // the texts loaded below.
                        vActionForm = "LoaddataEdit";
                        new GetResponseFromOkHTTP(this,"Loading data...","json","/api/IjinOnlineData",requestJson,"YOUR_APP_TOKEN","YOUR_APP_KEY").execute();
                    }

                }

            }
            else if (vActionForm.equals("LoaddataEdit")){
                if (arRData.length()>0) {
                    JSONObject jObj = arRData.optJSONObject(0);

                    // Each loop compares the stored id with the record's id and does not break, so
                    // when duplicates exist the last matching index is selected. An id with no
                    // match leaves that spinner unchanged.
                    for (int i = 0; i < arrReasonid.size(); i++){
                        if (arrReasonid.get(i).toString().matches(jObj.optString("reasonid"))){
                            Spn_reason.setSelection(i);
                        }
                    }
                    for (int i = 0; i < arrtypeid.size(); i++){
                        if (arrtypeid.get(i).toString().matches(jObj.optString("typeid"))){
                            Spn_Type.setSelection(i);
                            // DateEdit is set only when the record's type is found in the list.
                            // The type "1" branch of the listener then puts this date back into
                            // Et_date.
                            DateEdit = jObj.optString("tglrequest");
                        }
                    }
                    for (int i = 0; i < arrAppr1id.size(); i++){
                        if (arrAppr1id.get(i).toString().matches(jObj.optString("approve1"))){
                            Spn_approval1.setSelection(i);
                        }
                    }
                    for (int i = 0; i < arrAppr2id.size(); i++){
                        if (arrAppr2id.get(i).toString().matches(jObj.optString("approve2"))){
                            Spn_approval2.setSelection(i);
                        }
                    }

                    // The texts are written straight from the record, and the times appear in
                    // whatever form the server returns in tglmulai and tglselesai.
                    Et_remarks.setText(jObj.optString("remarks"));
                    Et_date.setText(jObj.optString("tglrequest"));
                    Et_timestart.setText(jObj.optString("tglmulai"));
                    Et_TimeEnd.setText(jObj.optString("tglselesai"));

                }

            }

        }
        catch (JSONException e) {
            // A reply without data or dataSuratIjin lands here. The dialog is closed so that a
            // failed stage cannot leave it open.
            e.printStackTrace();
            Dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
