/*
 * Drives a form for creating or editing a permit letter request, then sends it to the server. On
 * start it chains lookups for types, reasons, first approvers and second approvers. Each reply
 * fills its spinner in parseResultData, which then starts the next request. In edit mode a fifth
 * request loads the saved record and selects the matching entries. The shared field vActionForm
 * names the reply being waited for, so it must be set before each request runs; processStart and
 * processFinish branch on it. Spinner listeners copy the chosen ids into fields, which prosesData
 * checks before posting a save or an update.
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
 * Receives the request callbacks through AsyncResponse: processStart before a request, then
 * processFinish with the reply or processFailure with an error message.
 */
public class PermitLetterAddEdit extends AppCompatActivity implements AsyncResponse {

    /**
     * dateFormatter writes dates picked in the dialog with dashes (dd-MM-yyyy). The date text
     * seeded on open and the date computed in the type listener use slashes (dd/MM/yyyy) through
     * separate local formatters.
     */
    private SimpleDateFormat dateFormatter, timeFormatter ;
    private DatePickerDialog fromDatePickerDialog;
    private TimePickerDialog timeStart;
    private TimePickerDialog timeFinish;

    private EditText Et_number;
    private EditText Et_date;
    private EditText Et_timestart;
    private EditText Et_TimeEnd;
    private EditText Et_remarks;
    private Spinner Spn_Type;
    private Spinner Spn_reason, Spn_approval1, Spn_approval2;
    private Button btn_save, btn_cancel;

    /**
     * Each name list and the id list after it are filled in the same loop, so index i of one
     * matches index i of the other. Because the name list backs the spinner, a spinner position
     * can be used directly as an index into the id list.
     */
    private ArrayList<String> arrtype = new ArrayList<>();
    private ArrayList<String> arrtypeid = new ArrayList<>();
    private ArrayList<String> arrReason = new ArrayList<>();
    private ArrayList<String> arrReasonid = new ArrayList<>();
    private ArrayList<String> arrAppr1 = new ArrayList<>();
    private ArrayList<String> arrAppr1id = new ArrayList<>();
    private ArrayList<String> arrAppr2 = new ArrayList<>();
    private ArrayList<String> arrAppr2id = new ArrayList<>();

    /**
     * Read from the launching intent. onCreate loads the record number only for "EDIT", and
     * prosesData sends a save only for "NEW"; any other value is sent as an update.
     */
    private String ACTION = "";
    private PermitLetterAddEdit activity;
    /**
     * Holds the current stage: LoadMasterType, LoadMasterReason, LoadApproval1, LoadApproval2,
     * LoaddataEdit or SavePermitLetter. Callbacks read it to decide how to handle a reply.
     */
    private String vActionForm;
    ProgressDialog Dialog;
    /**
     * The four selected-id fields start empty. An empty value blocks saving in prosesData until
     * the matching spinner reports a selection.
     */
    private String vtype_ = "";
    private String vreason = "";
    private String vidapprove1 = "";
    private String vidapprove2 = "";
    /**
     * A non-empty number makes the approver-2 stage go on to load the existing record instead of
     * ending the chain.
     */
    private String Vnumberrequest;
    /**
     * Filled from the loaded record's request date. The type listener restores it when type "1" is
     * selected.
     */
    private String DateEdit = "";

    CheckConnection checkConnection;
    DataUser ds;

    int hour = 0;
    int minute = 0;

    /**
     * Both time pickers share these two-digit parts and overwrite them on every pick.
     */
    String jam_ = "00";
    String menit_ = "00";

    private String Veditappr1;
    private Integer Veditappr1_;
    private String VeditAppr2;
    private Integer VeditAppr2_;
    private String Vedittypeid;
    private Integer Vedittypeid_;
    private String Veditreasonid;
    private Integer Veditreasonid_;

    String IsTemporaryPlacement = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permitletter_add_edit);

        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        ds = new DataUser(this);
        Dialog = new ProgressDialog(this);

        // Takes the current hour and minute before setDateTimeField runs, because both time
        // pickers are built with these values as their starting time.
        Calendar calander = Calendar.getInstance();
        hour = calander.get(Calendar.HOUR_OF_DAY);
        minute = calander.get(Calendar.MINUTE);


        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

        vActionForm = "";
        Vnumberrequest = "";

        Et_number = findViewById(R.id.TV_Nomer);
        Et_date = findViewById(R.id.TV_Date);
        Et_timestart = findViewById(R.id.TV_TimeStart);
        Et_TimeEnd = findViewById(R.id.TV_TimeFinish);
        Spn_Type = findViewById(R.id.spiner_type);
        Spn_reason = findViewById(R.id.spiner_reason);
        Spn_approval1 = findViewById(R.id.spiner_approval1);
        Spn_approval2 = findViewById(R.id.spiner_approval2);
        btn_save = findViewById(R.id.BTN_SAVE);
        btn_cancel = findViewById(R.id.BTN_CANCEL);
        Et_remarks = findViewById(R.id.txt_reason);

        // The request number is shown but cannot be edited; in edit mode it comes from the intent
        // extra.
        Et_number.setEnabled(false);

        setDateTimeField();

        Intent receiverdataIntent = getIntent();
        ACTION = receiverdataIntent.getStringExtra("ACTION");


        // The ACTION extra must be present, since matches is called on it directly. "EDIT" has no
        // regex metacharacters, so this is an exact text match.
        if (ACTION.matches("EDIT")) {
            Vnumberrequest = receiverdataIntent.getStringExtra("NOMOR");
            Et_number.setText(receiverdataIntent.getStringExtra("NOMOR").toString());
        }

        // The lookup chain starts only when a connection is available. Without it the spinners
        // stay empty, vtype_ stays "", and any save attempt ends at the "Fill in all data" alert.
        if (checkConnection.isConnected(activity)) {
            vActionForm = "LoadMasterType";
            // The request body is built by concatenation, with the user's NIK inserted between
            // single quotes.
            String vparam = "{'action':'MasterType','nik':'" + ds.getNIK() + "'}";
            GetResponseFromOkHTTP prosesdata = new GetResponseFromOkHTTP(PermitLetterAddEdit.this, "Loading data...", "json", "/api/IjinOnlineData", vparam, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
            prosesdata.execute();

        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }


    }

    private void check_hasil() {

        Toast.makeText(this, vtype_, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets up the date and time fields, which open pickers instead of the keyboard. Also wires the
     * spinner listeners and the save and cancel buttons; it must run after the views are looked up
     * in onCreate.
     */
    private void setDateTimeField() {

        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = simpleDateFormat.format(currentTime);

        final Calendar newCalendar = Calendar.getInstance();

        // TYPE_NULL stops the soft keyboard from opening, so these three fields get their text
        // only from the pickers or from code.
        Et_date.setInputType(InputType.TYPE_NULL);
        Et_timestart.setInputType(InputType.TYPE_NULL);
        Et_TimeEnd.setInputType(InputType.TYPE_NULL);

        // Seeds the date field with today's date in dd/MM/yyyy form.
        Et_date.setText(dateString);
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Et_date.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum one second in the past keeps today selectable while blocking every
        // earlier day.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        Et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        Et_timestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeStart.show();
            }
        });

        Et_TimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeFinish.show();
            }
        });

        // Pads the hour and minute to two digits each. For example, hour 9 and minute 5 become
        // "09:05", while hour 14 and minute 30 stay "14:30".
        timeStart = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (selectedHour < 10) {
                    jam_ = "0" + selectedHour;
                } else {
                    jam_ = String.valueOf(selectedHour);
                }

                if (selectedMinute < 10) {
                    menit_ = "0" + selectedMinute;
                } else {
                    menit_ = String.valueOf(selectedMinute);
                }
                Et_timestart.setText(jam_ + ":" + menit_);
            }
        }, hour, minute, true);//Yes 24 hour time
        timeStart.setTitle("Select Time");


        // Same padding as the start picker, but the result goes to the end-time field.
        timeFinish = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (selectedHour < 10) {
                    jam_ = "0" + selectedHour;
                } else {
                    jam_ = String.valueOf(selectedHour);
                }

                if (selectedMinute < 10) {
                    menit_ = "0" + selectedMinute;
                } else {
                    menit_ = String.valueOf(selectedMinute);
                }
                Et_TimeEnd.setText(jam_ + ":" + menit_);
            }
        }, hour, minute, true);//Yes 24 hour time
        timeFinish.setTitle("Select Time");


        // Selecting a type decides which time fields are fixed or editable and clears or restores
        // the date and times.
        Spn_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vtype_ = arrtypeid.get(position).toString();
                // Both time fields are re-enabled first, so moving away from type "1" or "3"
                // unlocks the field that type had locked.
                Et_timestart.setEnabled(true);
                Et_TimeEnd.setEnabled(true);

                // While the edit record is being applied, the date and times are kept. Any other
                // selection clears all three fields, so values entered for a previous type do not
                // carry over.
                if (!vActionForm.equals("LoaddataEdit")) {
                    Et_timestart.setText("");
                    Et_TimeEnd.setText("");
                    Et_date.setText("");
                }


                Calendar calander = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String dateNow = simpleDateFormat.format(calander.getTime());


                // Type "1" fixes the start at 08:00 and locks it, and restores the saved date when
                // one was loaded. Type "3" fixes the end at 16:30 and locks it. Type "2" leaves
                // both times editable.
                if (vtype_.equals("1")) {
                    calander.add(Calendar.DATE,1);
                    String tomorrow = simpleDateFormat.format(calander.getTime());
                    Et_timestart.setText("08:00");
                    if (!DateEdit.equals("")) {
                        Et_date.setText(DateEdit);
                    }
                    Et_timestart.setEnabled(false);
                } else if (vtype_.equals("3")) {
                    Et_TimeEnd.setText("16:30");
                    Et_TimeEnd.setEnabled(false);
                } else if (vtype_.equals("2")) {
                }

                // Resets the three fields to black text after any type change.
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
                // The spinner position indexes the reason-id list filled in the same order as the
                // labels.
                vreason = arrReasonid.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Spn_approval1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vidapprove1 = arrAppr1id.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Spn_approval2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // When the shown label is exactly "Auto approve - -", id "0" is stored instead of
                // the list id. "0" is non-empty, so it still passes the check in prosesData.
                if(Spn_approval2.getSelectedItem().toString().matches("Auto approve - -")){
                    vidapprove2 = "0";
                }else{
                    vidapprove2 = arrAppr2id.get(position).toString();
                }

                Log.d("ResultSpn_approval2 : ", Spn_approval2.getSelectedItem().toString() + "-" + Spn_approval2.getSelectedItemPosition() + "-" + arrAppr2id.get(position).toString() + "-" + vidapprove2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Save runs validation and the request; cancel goes back to the PermitLetter screen
        // without saving.
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prosesData();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent goback = new Intent(PermitLetterAddEdit.this, PermitLetter.class);
                // CLEAR_TOP removes activities above an existing PermitLetter instance, and finish
                // closes this form.
                goback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goback);
                finish();
            }
        });
    }

    private void prosesData() {

        String databawah = Et_number.getText().toString();
        String checkdatamasuk = Et_date.getText().toString();
        String checkdatamasuk1 = Et_timestart.getText().toString();
        String checkdatamasuk2 = Et_TimeEnd.getText().toString();
        String checkdatamasuk3 = Et_remarks.getText().toString();

        Log.d("TestFillIn", vidapprove1 + " - " + vidapprove2);

        // matches("") is true only for an exactly empty string, so text made only of spaces
        // passes. Every text field and every selected id must be non-empty, otherwise an alert is
        // shown and nothing is sent.
        if (checkdatamasuk.matches("") || checkdatamasuk1.matches("") || checkdatamasuk2.matches("") || checkdatamasuk3.matches("") || vtype_.matches("") || vreason.matches("")
                || vidapprove1.matches("") || vidapprove2.matches("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Alert");
            builder.setMessage("Fill in all data !");
            builder.create().show();

        } else {

            // free-text remark is escaped so quotes cannot break the single-quoted request
            String remark = checkdatamasuk3.replace("\\", "\\\\").replace("'", "\\'");
            String vparam = "";

            // Both payloads pair the single date with each time, so tgl1 is "<date> <start>" and
            // tgl2 is "<date> <end>". Start and end therefore always fall on the same day.
            if(ACTION.matches("NEW")) {
                //NEW DATA
                vparam = "{'action':'savePermitLetter','nik':'" + ds.getNIK() + "','tgl1':'" + checkdatamasuk + " " + checkdatamasuk1 + "','tgl2':'" + checkdatamasuk + " " + checkdatamasuk2 + "','type':'" + vtype_ + "','reason':'" + vreason + "','remark':'" + remark + "','apr1':'" + vidapprove1 + "','apr2':'" + vidapprove2 + "','nomer':'" + Et_number.getText() + "'}";
            }else{
                vparam = "{'action':'updatePermitLetter','nik':'" + ds.getNIK() + "','tgl1':'" + checkdatamasuk + " " + checkdatamasuk1 + "','tgl2':'" + checkdatamasuk + " " + checkdatamasuk2 + "','type':'" + vtype_ + "','reason':'" + vreason + "','remark':'" + remark + "','apr1':'" + vidapprove1 + "','apr2':'" + vidapprove2 + "','nomer':'" + Et_number.getText() + "'}";
            }

            // The stage is set before execute so processFinish handles the reply as a save result.
            vActionForm = "SavePermitLetter";
            // Saves and updates go to the Proses endpoint; every lookup goes to the Data endpoint.
            GetResponseFromOkHTTP prosesdata = new GetResponseFromOkHTTP(PermitLetterAddEdit.this, "Loading data...", "json", "/api/IjinOnlineProses", vparam, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
            prosesdata.execute();
        }
    }
    /**
     * No progress dialog is opened for the reason and approver stages. The dialog opened for the
     * type lookup stays up through them and is dismissed when the approver-2 reply arrives; saving
     * and edit loading open their own.
     */
    @Override
    public void processStart(String message) {
        if(vActionForm.equals("LoadMasterReason") || vActionForm.equals("LoadApproval1") || vActionForm.equals("LoadApproval2")){

        }else {
            Dialog.setCancelable(false);
            Dialog.show();
            // getWindow is called after show, and the transparent background leaves only the
            // dialog's own content visible.
            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog.setTextLoading("Loading ...");
        }
    }
    /**
     * Lookup replies all go to parseResultData, which reads vActionForm again. Only the stages
     * that end a visible loading step dismiss the dialog.
     */
    @Override
    public void processFinish(String status, String result) {
        if (vActionForm.equals("LoadMasterType")) {
            parseResultData(result);
        } else if (vActionForm.equals("LoadMasterReason")) {
            parseResultData(result);
        } else if (vActionForm.equals("LoadApproval1")) {
            parseResultData(result);
        } else if (vActionForm.equals("LoadApproval2")) {
            Dialog.dismiss();
            parseResultData(result);
        } else if (vActionForm.equals("SavePermitLetter")) {
            Dialog.dismiss();
            try {
                JSONObject jsonResultSave = new JSONObject(result);
                // The server's msg is shown whether the save worked or not.
                Toast.makeText(PermitLetterAddEdit.this, jsonResultSave.getString("msg"), Toast.LENGTH_LONG).show();

                // Success is accepted as either "1" or "ok". On success the form returns to the
                // list screen; otherwise it stays open for correction.
                if (jsonResultSave.getString("isSuccess").equals("1") || jsonResultSave.getString("isSuccess").equals("ok")) {
                    Intent goback = new Intent(PermitLetterAddEdit.this, PermitLetter.class);
                    goback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goback);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vActionForm.equals("LoaddataEdit")) {
            Dialog.dismiss();
            parseResultData(result);
        }
    }


    /**
     * Expects a reply shaped like {"data":[{"dataSuratIjin":[...]}]}. A missing key throws
     * JSONException, which is logged and stops the chain at that stage. Each lookup stage appends
     * rows to its lists, sets a new adapter, moves vActionForm on, and starts the next request.
     */
    private void parseResultData(String response) {

        try {
            Log.d(vActionForm, " DATA " + response);
            JSONObject jsonRootObject = new JSONObject(response);
            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
            JSONObject jsonObject0 = jsonArray.getJSONObject(0);
            JSONArray allObject = jsonObject0.getJSONArray("dataSuratIjin");

            if (vActionForm.equals("LoadMasterType")) {
                // An empty result leaves the stage unchanged and starts no further request, so
                // later spinners stay empty.
                if (allObject.length() > 0) {

                    // optString returns an empty string for a missing key, so a row without a name
                    // or id still adds an entry and keeps both lists the same length.
                    for (int i = 0; i < allObject.length(); i++) {
                        JSONObject object = allObject.optJSONObject(i);
                        arrtype.add(object.optString("typename"));
                        arrtypeid.add(object.optString("typeid"));
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrtype);
                    Spn_Type.setAdapter(arrayAdapter);
                    // The next stage name is stored before the request starts, so its reply is
                    // parsed by the matching branch.
                    vActionForm = "LoadMasterReason";

                    String vparam = "{'action':'MasterReason','nik':'" + ds.getNIK() + "'}";
                    GetResponseFromOkHTTP prosesdata = new GetResponseFromOkHTTP(PermitLetterAddEdit.this, "Loading data...", "json", "/api/IjinOnlineData", vparam, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
                    prosesdata.execute();

                }
            } else if (vActionForm.equals("LoadMasterReason")) {
                if (allObject.length() > 0) {

                    for (int i = 0; i < allObject.length(); i++) {
                        JSONObject object = allObject.optJSONObject(i);
                        arrReason.add(object.optString("reasonname"));
                        arrReasonid.add(object.optString("reasonid"));
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrReason);
                    Spn_reason.setAdapter(arrayAdapter);
                    vActionForm = "LoadApproval1";

                    String vparam = "{'action':'MasterApproval1','nik':'" + ds.getNIK() + "'}";
                    GetResponseFromOkHTTP prosesdata = new GetResponseFromOkHTTP(PermitLetterAddEdit.this, "Loading data...", "json", "/api/IjinOnlineData", vparam, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
                    prosesdata.execute();
                }
            } else if (vActionForm.equals("LoadApproval1")) {
                if (allObject.length() > 0) {
                    for (int i = 0; i < allObject.length(); i++) {
                        JSONObject object = allObject.optJSONObject(i);
                        // Approver labels join name and job title with " - "; the id kept for
                        // sending is idkaryawan.
                        arrAppr1.add(object.optString("nama") + " - " + object.optString("namajabatan"));
                        arrAppr1id.add(object.optString("idkaryawan"));
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrAppr1);
                    Spn_approval1.setAdapter(arrayAdapter);
                    vActionForm = "LoadApproval2";

                    String vparam = "{'action':'MasterApproval2','nik':'" + ds.getNIK() + "'}";
                    GetResponseFromOkHTTP prosesdata = new GetResponseFromOkHTTP(PermitLetterAddEdit.this, "Loading data...", "json", "/api/IjinOnlineData", vparam, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
                    prosesdata.execute();
                }
            } else if (vActionForm.equals("LoadApproval2")) {
                if (allObject.length() > 0) {
                    for (int i = 0; i < allObject.length(); i++) {
                        JSONObject object = allObject.optJSONObject(i);
                        arrAppr2.add(object.optString("nama") + " - " + object.optString("namajabatan"));
                        arrAppr2id.add(object.optString("idkaryawan"));
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrAppr2);
                    Spn_approval2.setAdapter(arrayAdapter);

                    // Only when a request number came in with the intent does a fifth request load
                    // the record; for a new letter the chain ends here.
                    if (!Vnumberrequest.matches("")) {
                        //Edit Data
                        vActionForm = "LoaddataEdit";
                        String vparam = "{'action':'LoaddataEdit','nik':'" + ds.getNIK() + "','nomor':'" + Vnumberrequest + "'}";
                        GetResponseFromOkHTTP prosesdata = new GetResponseFromOkHTTP(PermitLetterAddEdit.this, "Loading data...", "json", "/api/IjinOnlineData", vparam, "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
                        prosesdata.execute();
                    }
                }
            } else if (vActionForm.equals("LoaddataEdit")) {
                // Only the first returned record is applied.
                if (allObject.length() > 0) {
                    JSONObject object = allObject.optJSONObject(0);

                    // Each loop maps a stored id back to a spinner position. matches treats the
                    // server value as a regular expression. If several entries match, the last one
                    // is selected; if none match, the spinner keeps its current choice.
                    for(int xreason = 0; xreason < arrReasonid.size(); ++xreason) {
                        if (arrReasonid.get(xreason).toString().matches(object.optString("reasonid"))) {
                            Spn_reason.setSelection(xreason);
                        }
                    }

                    for(int xtype = 0; xtype < arrtypeid.size(); ++xtype) {
                        if (arrtypeid.get(xtype).toString().matches(object.optString("typeid"))) {
                            Spn_Type.setSelection(xtype);
                            // The request date is kept in DateEdit so the type listener can put it
                            // back when it handles type "1".
                            DateEdit = object.optString("tglrequest");
                        }
                    }

                    for(int xappr1 = 0; xappr1 < arrAppr1id.size(); ++xappr1) {
                        if (arrAppr1id.get(xappr1).toString().matches(object.optString("approve1"))) {
                            Spn_approval1.setSelection(xappr1);
                        }
                    }

                    for(int xappr2 = 0; xappr2 < arrAppr2id.size(); ++xappr2) {
                        if (arrAppr2id.get(xappr2).toString().matches(object.optString("approve2"))) {
                            Spn_approval2.setSelection(xappr2);
                        }
                    }

                    Et_remarks.setText(object.optString("remarks"));
                    // These fields are filled after the selections, and the times come directly
                    // from the record's start and end values.
                    Et_date.setText(object.optString("tglrequest"));
                    Et_timestart.setText(object.optString("tglmulai"));
                    Et_TimeEnd.setText(object.optString("tglselesai"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes any open progress dialog and shows the failure message. No further request is
     * started, so the lookup chain ends at the current stage.
     */
    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
