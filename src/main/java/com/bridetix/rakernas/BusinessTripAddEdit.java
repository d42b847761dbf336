/*
 * Fills in and sends a business-trip request, either new or edited. onCreate builds the formatters
 * and the picker dialogs, then reads the "ACTION" and "DataBT" extras; for "EDIT", FillData copies
 * the stored request into the fields. Dates and times come from dialogs, while the approver and
 * the branch destination come from two picker activities whose results reach onActivityResult,
 * where they set Datakaryawan and ListDestination. The save button leads to VerifyBusinessTrip,
 * which checks the required fields, builds a JSON body and hands it to GetResponseFromOkHTTP. The
 * AsyncResponse callbacks show a progress dialog and close the form with RESULT_OK once a reply
 * parses.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.BusinessTripReqModels;
import com.bridetix.rakernas.models.DestinationModels;
import com.bridetix.rakernas.models.ListApproveModels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTripAddEdit extends AppCompatActivity implements AsyncResponse {
    /**
     * Request codes for the destination and approver pickers; onActivityResult tells the two
     * results apart by these values.
     */
    private Integer RESULT_ID_DESTINATION = 105;
    private Integer RESULT_ID_APPROVE = 106;
    /**
     * Uses the same dd-MM-yyyy pattern that FillData produces by swapping '/' for '-', so picked
     * dates and loaded dates read alike.
     */
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat timeFormatter;

    private DestinationModels DataDestinationModels;
    /**
     * The chosen approver. It stays null until FillData or the approver picker sets it, and
     * VerifyBusinessTrip sends nothing while it is null; only its idkaryawan is posted.
     */
    private ListApproveModels Datakaryawan;
    private String ACTION = "";
    private EditText createdDate;
    private EditText fromDateEtxt;
    private EditText toDateEtxt;
    private EditText fromTimetxt;
    private EditText toTimetxt;
    private EditText TV_BranchDestination;
    private EditText Approvebytxt;
    private EditText TV_OtherDestination;
    private EditText TV_NomorSurat;
    private EditText TV_Purpose;
    private EditText TV_DateCreate;
    private EditText TV_PlaceCreate;
    private CheckBox Chk_TemporaryPlacement;
    Button BTN_BusinessTripSave;

    private DatePickerDialog CreatedPickerDialog;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private TimePickerDialog timeStart;
    private TimePickerDialog timeFinish;

    BusinessTripReqModels DataBusinessTrip;
    DataUser ds;
    ProgressDialog Dialog;

    CheckConnection checkConnection;

    /**
     * Current hour and minute taken in onCreate; both time dialogs open on them.
     */
    int hour = 0;
    int minute = 0;
    /**
     * Shared by both time listeners, and each listener overwrites both before building its text.
     */
    String jam_ = "00";
    String menit_ = "00";

    /**
     * Replaced as a whole by the destination picker's result list, and padded to two entries
     * before a post.
     */
    ArrayList<String> ListDestination;
    String IsTemporaryPlacement = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_trip_add_edit);

        ds = new DataUser(this);
        Dialog = new ProgressDialog(this);
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        ListDestination = new ArrayList<>();
        // Views must be looked up before setDateTimeField attaches listeners to them. That method
        // writes today's date into the creation field, and FillData runs later, so an edited
        // request's stored date replaces it.
        findViewsById();
        setDateTimeField();

        Intent i = getIntent();
        // Read only by FillData and by the EDIT branch of VerifyBusinessTrip, so in ADD mode this
        // extra is not used.
        DataBusinessTrip = (BusinessTripReqModels) i.getSerializableExtra("DataBT");


        ACTION = i.getStringExtra("ACTION");
        // Only the exact text "EDIT" loads stored values; "ADD" leaves the defaults set by
        // setDateTimeField.
        if (ACTION.compareTo("EDIT") == 0) {
            FillData();
        }

    }

    private void findViewsById() {
        fromDateEtxt = findViewById(R.id.TV_StartOn);
        // TYPE_NULL keeps the soft keyboard away, so the field gets its value only from the date
        // picker.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);

        toDateEtxt = findViewById(R.id.TV_FinishOn);
        toDateEtxt.setInputType(InputType.TYPE_NULL);

        createdDate = findViewById(R.id.TV_DateCreate);
        createdDate.setInputType(InputType.TYPE_NULL);

        fromTimetxt = findViewById(R.id.TV_TimeStart);
        toTimetxt = findViewById(R.id.TV_TimeFinish);

        TV_BranchDestination = findViewById(R.id.TV_BranchDestination);
        TV_OtherDestination = findViewById(R.id.TV_OtherDestination);
        TV_NomorSurat = findViewById(R.id.TV_NomorSurat);
        Approvebytxt = findViewById(R.id.TV_ApproveBy);
        BTN_BusinessTripSave = findViewById(R.id.BTN_BusinessTripSave);
        TV_Purpose = findViewById(R.id.TV_Purpose);
        // TV_DateCreate and createdDate are found by the same id, so both fields point to one
        // EditText: the created-date picker writes to it and the save reads from it.
        TV_DateCreate = findViewById(R.id.TV_DateCreate);
        TV_PlaceCreate = findViewById(R.id.TV_PlaceCreate);
        Chk_TemporaryPlacement = findViewById(R.id.Chk_TemporaryPlacement);

    }

    private void FillData() {
        TV_Purpose.setText(DataBusinessTrip.keperluan);
        TV_NomorSurat.setText(DataBusinessTrip.nosuratpengajuan);
        TV_PlaceCreate.setText(DataBusinessTrip.tempat_buat);

        TV_BranchDestination.setText(DataBusinessTrip.GetNamaTujuan());
        TV_OtherDestination.setText(DataBusinessTrip.tujuan_lain);
        Approvebytxt.setText(DataBusinessTrip.namaapprove);
        // Each '/' becomes '-' so the separators match the dd-MM-yyyy text the pickers write.
        TV_DateCreate.setText(DataBusinessTrip.tanggal_buat.replace("/", "-"));
        fromDateEtxt.setText(DataBusinessTrip.tanggalawl.replace("/", "-"));
        toDateEtxt.setText(DataBusinessTrip.tanggalakhr.replace("/", "-"));
        fromTimetxt.setText(DataBusinessTrip.jamawl);
        toTimetxt.setText(DataBusinessTrip.jamakhr);

        // Any value other than "1" leaves the box unchecked.
        if (DataBusinessTrip.is_temporary.equals("1")) {
            Chk_TemporaryPlacement.setChecked(true);
        } else
            Chk_TemporaryPlacement.setChecked(false);

        // Rebuilds the approver from the stored id and name, with "-" in the other four fields, so
        // a save can proceed without opening the approver picker again.
        Datakaryawan = new ListApproveModels(DataBusinessTrip.idapprove, DataBusinessTrip.namaapprove, "-", "-", "-", "-");

        // index 0 holds the destination id, index 1 its name
        ListDestination.add(DataBusinessTrip.getTujuan());
        ListDestination.add(DataBusinessTrip.getTujuan_name());
    }

    private void setDateTimeField() {
        // Today's date is formatted as dd-MM-yyyy and put into the creation-date field as the
        // default.
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String str = dateFormat.format(date);
        TV_DateCreate.setText(str);
        // The letter number cannot be edited. On save, EDIT sends the stored nosuratpengajuan as
        // "nomor" and ADD sends "-".
        TV_NomorSurat.setEnabled(false);


        // The dialogs are created further down in this method, before any click can occur, so
        // these listeners find them already built.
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

        createdDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatedPickerDialog.show();
            }
        });

        fromTimetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeStart.show();
            }
        });

        toTimetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFinish.show();
            }
        });

        Approvebytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(BusinessTripAddEdit.this, ListApproveActivity.class);
                // The "Type" extra "business" is passed to the approver list.
                intent.putExtra("Type", "business");
                startActivityForResult(intent, RESULT_ID_APPROVE);
            }
        });
        TV_BranchDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(BusinessTripAddEdit.this, ListDestinationAcivity.class);
                startActivityForResult(intent, RESULT_ID_DESTINATION);
            }
        });

        BTN_BusinessTripSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden on tap so a second tap cannot send the request twice. A refused save and
                // onActivityResult make it visible again.
                BTN_BusinessTripSave.setVisibility(View.GONE);
                VerifyBusinessTrip();
            }
        });

        // All three date dialogs open on today's date, not on the date already shown in their
        // field.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // The picker's month is 0-based like Calendar's, so it is passed through
                // unchanged; day 7 with month index 2 is written as "07-03-" followed by the year.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        CreatedPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();

                newDate.set(year, monthOfYear, dayOfMonth);
                createdDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        // The final true turns on the 24-hour clock, matching the HH:mm text built in the
        // listener.
        timeStart = new TimePickerDialog(BusinessTripAddEdit.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Zero-pads both parts: 9:05 becomes "09:05", while 14:30 is kept as "14:30".
                if (hourOfDay < 10)
                    jam_ = "0" + String.valueOf(hourOfDay);
                else
                    jam_ = String.valueOf(hourOfDay);

                if (minute < 10)
                    menit_ = "0" + String.valueOf(minute);
                else
                    menit_ = String.valueOf(minute);

                fromTimetxt.setText(jam_ + ":" + menit_);
            }
        }, hour, minute, true);

        timeStart.setTitle("Select Time");

        timeFinish = new TimePickerDialog(BusinessTripAddEdit.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                if (hourOfDay < 10)
                    jam_ = "0" + String.valueOf(hourOfDay);
                else
                    jam_ = String.valueOf(hourOfDay);

                if (minute < 10)
                    menit_ = "0" + String.valueOf(minute);
                else
                    menit_ = String.valueOf(minute);

                toTimetxt.setText(jam_ + ":" + menit_);
            }
        }, hour, minute, true);

        timeFinish.setTitle("Select Time");

    }

    /**
     * Each failed check shows the save button again and returns without a message, so the user can
     * fix the input and tap again.
     */
    private void VerifyBusinessTrip() {
        // Both dates are required, plus either a branch or another destination. Empty input
        // returns silently, with the save button shown again. matches("") is true only for an
        // empty string.
        if (fromDateEtxt.getText().toString().matches("") ||
                toDateEtxt.getText().toString().matches("") ||
                (TV_OtherDestination.getText().toString().matches("") &&
                        TV_BranchDestination.getText().toString().matches(""))
        ) {
            BTN_BusinessTripSave.setVisibility(View.VISIBLE);
            return;
        }


        // Repeats the two date checks and also requires both times, because each time is joined to
        // its date in the body.
        if (fromDateEtxt.getText().toString().matches("") ||
                toDateEtxt.getText().toString().matches("") ||
                fromTimetxt.getText().toString().matches("") ||
                toTimetxt.getText().toString().matches("")) {
            BTN_BusinessTripSave.setVisibility(View.VISIBLE);
            return;
        }


        // An approver must be picked, so Datakaryawan has been set by FillData or the approver
        // picker; a typed name alone does not set it.
        if (Approvebytxt.getText().toString().matches("") || Datakaryawan == null) {
            BTN_BusinessTripSave.setVisibility(View.VISIBLE);
            return;
        }

        // The checkbox is turned into the "1" or "0" string sent as "tugassementara".
        if (Chk_TemporaryPlacement.isChecked()) {
            IsTemporaryPlacement = "1";
        } else
            IsTemporaryPlacement = "0";

        // No branch picked (only another destination typed): empty id and name lists.
        while (ListDestination.size() < 2) ListDestination.add("");

        String paramPost;
        JSONObject body = new JSONObject();

        try {
            // The server action is chosen by mode; EDIT also sends the stored number below.
            if (ACTION.compareTo("EDIT") == 0) {
                body.put("action", "editbusinesstrip");
            } else {
                body.put("action", "savebusinesstrip");
            }
            body.put("nik", String.valueOf(ds.getNIK()));
            // Gives text such as "dd-MM-yyyy HH:mm", joining the date field and the time field
            // with one space.
            body.put("tglmulai", fromDateEtxt.getText() + " " + fromTimetxt.getText());
            body.put("tglselesai", toDateEtxt.getText() + " " + toTimetxt.getText());
            // The free-text destination and a trailing ';' are appended to both the id and the
            // name.
            body.put("idtujuan", ListDestination.get(0) + TV_OtherDestination.getText() + ";");
            body.put("namatujuan", ListDestination.get(1) + TV_OtherDestination.getText() + ";");
            body.put("tujuanlain", TV_OtherDestination.getText().toString());
            body.put("keterangan", TV_Purpose.getText().toString());
            body.put("tglbuat", TV_DateCreate.getText().toString());
            body.put("tempatbuat", TV_PlaceCreate.getText().toString());
            body.put("idapprove", String.valueOf(Datakaryawan.idkaryawan));
            body.put("tugassementara", IsTemporaryPlacement);
            if (ACTION.compareTo("EDIT") == 0) {
                body.put("nomor", String.valueOf(DataBusinessTrip.nosuratpengajuan));
            } else {
                body.put("nomor", "-");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        paramPost = body.toString();

        // Posts the body as "json" to "/api/btaction" and passes this activity, which handles the
        // replies through its AsyncResponse methods.
        GetResponseFromOkHTTP getResponseFromOkHTTP = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/btaction", paramPost, "YOUR_API_TOKEN", "YOUR_API_SECRET_KEY");
        getResponseFromOkHTTP.execute();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every return from a picker, cancelled or not, so the save button is shown again
        // in each case.
        BTN_BusinessTripSave.setVisibility(View.VISIBLE);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_ID_DESTINATION && resultCode == Activity.RESULT_OK) {
            // The picker's list replaces the current one, and entry 1, the name, is shown in the
            // field.
            ListDestination = data.getStringArrayListExtra("ListDestination");
            TV_BranchDestination.setText(ListDestination.get(1));
        } else if (requestCode == RESULT_ID_APPROVE && resultCode == Activity.RESULT_OK) {
            Datakaryawan = (ListApproveModels) data.getSerializableExtra("datakaryawan");
            // The full approver model from the picker replaces any model that FillData built.
            Approvebytxt.setText(Datakaryawan.getNama());
        }
    }

    @Override
    public void processStart(String message) {
        // One ProgressDialog, created in onCreate, is reused for every request and is dismissed by
        // both the finish and failure callbacks.
        Dialog.setMessage(message);
        Dialog.show();
    }

    /**
     * Ignores status. The reply must be JSON with a "msg" field: that text is shown, RESULT_OK is
     * set with an empty intent, and the form closes. If parsing fails, only the dialog is
     * dismissed and the form stays open.
     */
    @Override
    public void processFinish(String status, String result) {

        Dialog.dismiss();


        try {
            JSONObject json = new JSONObject(result);
            Toast.makeText(BusinessTripAddEdit.this, json.getString("msg"), Toast.LENGTH_LONG).show();
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        // Dismisses the dialog and shows the message, and the form stays open with its input kept.
        Dialog.dismiss();
        Toast.makeText(BusinessTripAddEdit.this, message, Toast.LENGTH_LONG).show();
    }


}
