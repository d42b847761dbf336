/*
 * Lets a user create a new leave request or edit an existing one, and sends each request to the
 * server through GetResponseFromOkHTTP. onCreate reads the ACTION extra and, for EDIT, fills the
 * form from the passed LeaveRequestModels. Picking a date, or a leave type from
 * ListLeaveTypeActivity, calls API_VERIFY_LEAVE, which asks the server for the day count and the
 * remaining quota. The approver comes back from ListApproveActivity. The submit button runs
 * SubmitLeave, which checks the form and then chooses update or insert. All three requests post to
 * one endpoint with different action values, and processFlag tells processFinish which request a
 * reply belongs to.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveRequestModels;
import com.bridetix.rakernas.models.ListApproveModels;
import com.bridetix.rakernas.models.ListLeaveTypeModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the AsyncResponse for every request it starts, so processStart, processFinish and
 * processFailure receive the progress and the replies of all three kinds of request.
 */
public class LeaveApplicationAddEdit extends AppCompatActivity implements AsyncResponse {
    private EditText fromDateEtxt;
    private EditText toDateEtxt;
    private EditText TVPurpose;
    private EditText TVNote;
    private EditText TVNomorSurat;
    private EditText TypeOfLeave;
    private EditText TotalDay;
    private EditText Approvebytxt;
    private Button BtnLeaveRequest;
    private Toolbar toolbar;
    private TextView TV_CurrentLeave;

    public LeaveRequestModels leaveRequestModelsList;

    private ListApproveModels Datakaryawan;
    private ListLeaveTypeModels DataLeaveType;
    /**
     * Request codes for the approver picker and the leave-type picker; onActivityResult uses them
     * to tell the two replies apart.
     */
    private Integer RESULT_ID = 100;
    private Integer RESULT_ID_LEAVE = 102;
    /**
     * Set just before each request to GetJumlahHari, InsertLeave or UpdateLeave; processFinish
     * reads it to choose how the reply is handled.
     */
    private String processFlag = "";
    private String ACTION = "";
    private String idapprove = "";
    private String idketerangancuti = "";
    /**
     * Both values go into every request body. API_INSERT_LEAVE resets them to "-" and "0", while
     * edit and verify send whatever they hold, which starts as "" and "0".
     */
    private String sessionform = "";
    private String riskpoint = "0";

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat timeFormatter;

    private int LAUNCH_SECOND_ACTIVITY = 0;

    private String link_web = "";
    private ProgressDialog progressDialog;
    private DataUser ds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application_add_edit);
        Calendar newCalendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        progressDialog = new ProgressDialog(this);

        ds = new DataUser(this);
        Intent data = getIntent();
        leaveRequestModelsList = (LeaveRequestModels) data.getSerializableExtra("leaveRequestModelsList");
        // ACTION must be present, because compareTo is called on it below. Only "EDIT" prefills
        // the form, and any other value is treated as a new request.
        ACTION = data.getStringExtra("ACTION");

        findViewsById();

        // setDateTimeField uses the views found above, so it must run after findViewsById.
        setDateTimeField();

        if (ACTION.compareTo("EDIT")==0)
        {
            FillData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK, so a cancelled picker leaves the form as it was.
        if (requestCode == RESULT_ID && resultCode == RESULT_OK) {
            Datakaryawan = (ListApproveModels) data.getSerializableExtra("datakaryawan");
            Approvebytxt.setText(Datakaryawan.getNama());
        } else if (requestCode == RESULT_ID_LEAVE && resultCode == RESULT_OK) {
            DataLeaveType = (ListLeaveTypeModels) data.getSerializableExtra("dataleavetype");
            TypeOfLeave.setText(DataLeaveType.getLeaveType());
            // A new type can change the day count, so the total is fetched again; API_VERIFY_LEAVE
            // skips the request until both dates are set.
            API_VERIFY_LEAVE();
        }
    }

    private void findViewsById() {
        fromDateEtxt = findViewById(R.id.TVStartOn);
        // TYPE_NULL keeps the keyboard closed, so the dates can be entered only through the picker
        // dialogs.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);

        toDateEtxt = findViewById(R.id.TVFinishOn);
        toDateEtxt.setInputType(InputType.TYPE_NULL);

        TVPurpose = findViewById(R.id.TVPurpose);
        TVNote = findViewById(R.id.TVNote);

        TypeOfLeave = findViewById(R.id.TypeOfLeave);
        TotalDay = findViewById(R.id.TotalDay);
        TVNomorSurat = findViewById(R.id.TVNomorSurat);
        Approvebytxt = findViewById(R.id.TVApproveBy);
        BtnLeaveRequest = findViewById(R.id.BtnLeaveRequest);
        TV_CurrentLeave = findViewById(R.id.TV_CurrentLeave);
    }

    /**
     * Copies the stored request into the form and rebuilds DataLeaveType and Datakaryawan from it.
     * SubmitLeave then finds both non-null, and the free-day rule applies without reopening the
     * pickers. The approver model keeps only its id and name, with empty strings in the other
     * fields.
     */
    private void FillData()
    {
        TVNomorSurat.setText(leaveRequestModelsList.nosurat);
        TVNote.setText(leaveRequestModelsList.keterangan);
        TVPurpose.setText(leaveRequestModelsList.tujuan);
        fromDateEtxt.setText(leaveRequestModelsList.tglmulai);
        toDateEtxt.setText(leaveRequestModelsList.tglsampai);
        TotalDay.setText(leaveRequestModelsList.jumlah_hari);
        TypeOfLeave.setText(leaveRequestModelsList.namaketerangancuti);
        Approvebytxt.setText(leaveRequestModelsList.namaapprove);

        DataLeaveType = new ListLeaveTypeModels(leaveRequestModelsList.idketerangancuti,
                leaveRequestModelsList.namaketerangancuti,
                leaveRequestModelsList.freeday);

        Datakaryawan = new ListApproveModels(leaveRequestModelsList.idapprove,
                leaveRequestModelsList.namaapprove,
                "",
                "",
                "",
                "");
    }

    private void setDateTimeField() {
        // Code fills these two fields: the total comes from the server, and the number comes from
        // the edited record.
        TotalDay.setEnabled(false);
        TVNomorSurat.setEnabled(false);
        // The remaining quota stays hidden until the first day-count reply arrives.
        TV_CurrentLeave.setVisibility(View.GONE);
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });
        toDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });

        Approvebytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeaveApplicationAddEdit.this, ListApproveActivity.class);
                intent.putExtra("Type", "leave");
                startActivityForResult(intent, RESULT_ID);
            }

        });

        TypeOfLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeaveApplicationAddEdit.this, ListLeaveTypeActivity.class);
                startActivityForResult(intent, RESULT_ID_LEAVE);
            }

        });

        BtnLeaveRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden to block a second submit while one is pending. It reappears when the form
                // is refused, when No is chosen, or when a response reaches parseResultData.
                BtnLeaveRequest.setVisibility(View.GONE);
                SubmitLeave();
            }
        });

        // Both pickers open on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only year, month and day are replaced. monthOfYear is zero-based, so month index
                // 2 prints as 03 in the dd-MM-yyyy text.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                API_VERIFY_LEAVE();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                API_VERIFY_LEAVE();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Nothing is sent unless both dates, the type, the approver and the total are filled and the
     * total is above zero. TotalDay and the type's free day must parse as integers, or
     * Integer.valueOf throws.
     */
    public void SubmitLeave() {
        if (fromDateEtxt.getText().toString().matches("") || toDateEtxt.getText().toString().matches("") ||
                TypeOfLeave.getText().toString().matches("") || TotalDay.getText().toString().matches("") ||
                Datakaryawan == null) {
            BtnLeaveRequest.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(TotalDay.getText().toString()) > 0) {
            // A type with a positive free day needs the total to equal that free day exactly,
            // compared as text. For example, free day "3" accepts a total of "3" but refuses "2"
            // and "4".
            if (Integer.valueOf(DataLeaveType.getFreeDay()) > 0) {
                if (TotalDay.getText().toString().equals(DataLeaveType.getFreeDay())) {

                    if (ACTION.compareTo("EDIT")==0)
                    {
                        API_UPDATE_LEAVE();
                    } else
                    {
                        API_INSERT_LEAVE();
                    }
                } else {
                    Toast.makeText(this, "Total leave can't exceed free day.", Toast.LENGTH_LONG).show();
                    BtnLeaveRequest.setVisibility(View.VISIBLE);
                }
            } else
            {
                if (ACTION.compareTo("EDIT")==0)
                {
                    API_UPDATE_LEAVE();
                } else
                {
                    API_INSERT_LEAVE();
                }
            }
        } else {
            BtnLeaveRequest.setVisibility(View.VISIBLE);
        }
    }

    // Escapes free text placed inside the single-quoted request values
    private static String escapeQuoted(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Sends action editleave with the record's own nomorsurat and the current form values. Unlike
     * insert, no confirmation dialog is shown first.
     */
    private void API_UPDATE_LEAVE(){
        processFlag = "UpdateLeave";

        idapprove = Datakaryawan.idkaryawan;
        idketerangancuti = DataLeaveType.getLeaveTypeID();

        String json = "{" +
                "'action':'editleave'," +
                "'nik':'" + ds.getNIK() + "'," +
                "'tanggalawal':'" + fromDateEtxt.getText() + "'," +
                "'tanggalakhir':'" + toDateEtxt.getText() + "'," +
                "'idketerangancuti':'" + idketerangancuti + "'," +
                "'tujuan':'" + escapeQuoted(TVPurpose.getText().toString()) + "'," +
                "'catatan':'" + escapeQuoted(TVNote.getText().toString()) + "'," +
                "'idapprove':'" + idapprove + "'," +
                "'nomorsurat' : '" + leaveRequestModelsList.getNosurat() + "'," +
                "'totalhari' : '" + TotalDay.getText() + "'," +
                "'session':'" + sessionform + "', " +
                "'riskpoint':'" + riskpoint + "'}";

        // All three requests use this path, and the action field tells them apart. The reply comes
        // back to this activity's processStart, processFinish or processFailure.
        GetResponseFromOkHTTP task = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/LeaveGetTotalDay", json, "YOUR_API_KEY", "YOUR_API_SECRET");
        task.execute();
    }

    private void API_INSERT_LEAVE(){

        // A new request always starts with session "-" and risk point "0".
        sessionform = "-";
        riskpoint = "0";

        View view = View.inflate(LeaveApplicationAddEdit.this, R.layout.layout_dialog_title, null);
        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Peringatan !");

        // The request is sent only after Yes is pressed in this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(LeaveApplicationAddEdit.this);
        builder.setCustomTitle(view);
        builder.setMessage("Apakah data akan disimpan ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag, ids and form text are read when Yes is pressed, so any change made
                // before that is included. nomorsurat is sent as "-" because a new request has no
                // number yet.
                processFlag = "InsertLeave";

                idapprove = Datakaryawan.idkaryawan;
                idketerangancuti = DataLeaveType.getLeaveTypeID();

                String json = "{" +
                        "'action':'submitleave'," +
                        "'nik':'" + ds.getNIK() + "'," +
                        "'tanggalawal':'" + fromDateEtxt.getText() + "'," +
                        "'tanggalakhir':'" + toDateEtxt.getText() + "'," +
                        "'idketerangancuti':'" + idketerangancuti + "'," +
                        "'tujuan':'" + escapeQuoted(TVPurpose.getText().toString()) + "'," +
                        "'catatan':'" + escapeQuoted(TVNote.getText().toString()) + "'," +
                        "'idapprove':'" + idapprove + "'," +
                        "'nomorsurat' : '-'," +
                        "'totalhari' : '" + TotalDay.getText() + "'," +
                        "'session':'" + sessionform + "', " +
                        "'riskpoint':'" + riskpoint + "'}";

                GetResponseFromOkHTTP task = new GetResponseFromOkHTTP(LeaveApplicationAddEdit.this, "Loading data...", "json", "/api/LeaveGetTotalDay", json, "YOUR_API_KEY", "YOUR_API_SECRET");
                task.execute();
            }
        });
        // No brings the button back, since the click handler hid it.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BtnLeaveRequest.setVisibility(View.VISIBLE);
            }
        });
        builder.create().show();


    }

    /**
     * Does nothing until both dates and a type are set, so it can safely follow any of the three
     * picks. The fields this action doesn't need get "-", and totalhari is sent as "0".
     */
    private void API_VERIFY_LEAVE() {
        if (fromDateEtxt.getText().toString().matches("") || toDateEtxt.getText().toString().matches("") ||
                TypeOfLeave.getText().toString().matches("")) {
        } else {
            processFlag = "GetJumlahHari";
            // When the type text is set, DataLeaveType is also set, either by the leave-type
            // picker or by FillData.
            idketerangancuti = DataLeaveType.getLeaveTypeID();

            String json = "{" +
                    "'action':'getjumlahhari'," +
                    "'nik':'" + ds.getNIK() + "'," +
                    "'tanggalawal':'" + fromDateEtxt.getText() + "'," +
                    "'tanggalakhir':'" + toDateEtxt.getText() + "'," +
                    "'idketerangancuti':'" + idketerangancuti + "'," +
                    "'tujuan':'-'," +
                    "'catatan':'-'," +
                    "'idapprove':'-'," +
                    "'nomorsurat' : '-'," +
                    "'totalhari' : '0'," +
                    "'session':'" + sessionform + "', " +
                    "'riskpoint':'" + riskpoint + "'}";

            GetResponseFromOkHTTP task = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/LeaveGetTotalDay", json, "YOUR_API_KEY", "YOUR_API_SECRET");
            task.execute();

        }
    }

    private void parseResultData(String result) {
        try {
            JSONObject hasil = new JSONObject(result);
            // Fails the parse when the response carries no data array
            hasil.getJSONArray("data");

            // Shows the server's msg and closes the screen when status is "1". processFinish has
            // already set RESULT_OK before this runs.
            String msg_info = hasil.getString("msg");
            String status = hasil.getString("status");
            // The button comes back whatever the status, so a refused submit can be tried again.
            BtnLeaveRequest.setVisibility(View.VISIBLE);
            Toast.makeText(this, msg_info, Toast.LENGTH_LONG).show();
            if (status.equals("1")) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        // The dialog can't be cancelled, so the form can't be used while a request runs. The
        // transparent window background leaves only the dialog's own layout visible.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {

        progressDialog.dismiss();
        try {
            // In a GetJumlahHari reply, msg holds the day count. It is written into TotalDay,
            // which SubmitLeave later parses as an integer.
            if (processFlag == "GetJumlahHari") {
                JSONObject hasil = new JSONObject(output);
                String msg_info = hasil.getString("msg");
                String sisacuti = hasil.getString("sisaCuti");

                TotalDay.setText(msg_info);
                TV_CurrentLeave.setText("*Remaining leave quota before used : " + sisacuti);
                TV_CurrentLeave.setVisibility(View.VISIBLE);
            } else {
                // Insert and update replies are handled the same way: RESULT_OK is set for the
                // caller, then parseResultData shows the message and may close the screen.
                if (processFlag == "InsertLeave") {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    parseResultData(output);
                } else
                {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    parseResultData(output);
                }
            }
        } catch (JSONException e) {
            // Reached when a day-count reply lacks msg or sisaCuti. The error is only logged, and
            // the total and the quota text stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        // Any failure brings the submit button back, including a failed day-count request.
        progressDialog.dismiss();
        BtnLeaveRequest.setVisibility(View.VISIBLE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
