/*
 * Looks up call rates for a country the user picks. The select button starts a picker, and
 * onActivityResult reads the returned country code. It shows the flag and name, opens a progress
 * dialog, and hands a checkRate URL with the stored username and country to RateCheckTask. When a
 * reply reaches showRateResponse, that method dismisses the progress dialog and splits the reply
 * into a landline rate and a mobile rate for the two text views. A receiver for "rate_intent" is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.util.CountryUtil;
import com.elvalio.itelmobiledialer.util.ServerAddress;

public class MissyoucallRateActivity extends Activity
{
    private Button selectCountryButton;
    String countryName, rateText;
    private String countryCode;
    TextView landlineRateView, mobileRateView;
    private Drawable arrowDrawable;
    String username;
    private SharedPreferences preferences;
    BroadcastReceiver rateReceiver = new RateBroadcastReceiver(this);
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_missyoucall);
        // The username saved under "username" in the MobileDialer preferences is sent with every
        // rate request; if it is missing, an empty string is used.
        preferences = getSharedPreferences("MobileDialer",
                Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        selectCountryButton = (Button) findViewById(R.id.button_select_country);

        landlineRateView = (TextView) findViewById(R.id.landlineRate);
        mobileRateView = (TextView) findViewById(R.id.mobileRate);

        arrowDrawable = getResources().getDrawable(R.drawable.arrow_down);
        // setCompoundDrawables draws using each drawable's bounds, so the arrow needs explicit 30
        // by 30 bounds or it would not be drawn at a usable size.
        arrowDrawable.setBounds(0, 0, 30, 30);
        selectCountryButton.setOnClickListener(new SelectCountryListener(this));

        // The receiver is registered on the local manager, so onDestroy unregisters it there
        // before calling super.
        LocalBroadcastManager.getInstance(this).registerReceiver(rateReceiver, new IntentFilter("rate_intent"));
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateReceiver);
        super.onDestroy();
    }

    /**
     * Only back_btn is handled, and it closes the screen.
     */
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    final void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A country name that is still null is written as the text "null", because String.valueOf
     * turns a null into that text.
     */
    static void showRates(MissyoucallRateActivity activity, String landlineRate, String mobileRate)
    {
        activity.landlineRateView.setText(String.valueOf(activity.countryName) + " Landline: $S" + landlineRate);
        activity.mobileRateView.setText(String.valueOf(activity.countryName) + " mobile: $S" + mobileRate);
    }

    // Picks the landline and mobile rates out of the server's "</br>"-separated reply
    static void showRateResponse(MissyoucallRateActivity activity, String response)
    {
        // The progress dialog from onActivityResult is closed first, so it goes away even when the
        // reply is empty.
        activity.dismissProgressDialog();
        if (response.length() == 0)
        {
            Toast.makeText(activity, "No rate found", Toast.LENGTH_LONG).show();
        }
        else
        {
            Log.i("rate_dev", "Trying to parse server response");
            // For example, "Landline,0.05</br>Mobile,0.10" splits into two lines, "Landline,0.05"
            // and "Mobile,0.10".
            String[] lines = response.split("</br>");
            // A non-empty reply can still split to zero lines when it holds only separators, such
            // as "</br></br>", because split drops trailing empty strings; then the whole reply is
            // used for both rates.
            if (lines.length <= 0)
            {
                lines = null;
            }
            String landlineRate;
            String mobileRate;
            if (lines != null)
            {
                landlineRate = "";
                // The landline line is the first one containing "fixed" or "landline", in any
                // case; the mobile search below works the same way with "mobile".
                for (String line : lines)
                {
                    if (line.toLowerCase().contains("fixed") || line.toLowerCase().contains("landline"))
                    {
                        landlineRate = line;
                        break;
                    }
                }
                mobileRate = "";
                for (String line : lines)
                {
                    if (line.toLowerCase().contains("mobile"))
                    {
                        mobileRate = line;
                        break;
                    }
                }
                if (landlineRate.length() == 0)
                {
                    landlineRate = lines[0];
                }
                if (mobileRate.length() == 0)
                {
                    mobileRate = lines.length > 1 ? lines[1] : lines[0];
                }
            }
            else
            {
                mobileRate = response;
                landlineRate = response;
            }
            Log.i("rate_dev", "landLineRate = " + landlineRate);
            Log.i("rate_dev", "mobileRate = " + mobileRate);
            // Only the text after the last comma is kept, so "Mobile,0.10" becomes "0.10"; a line
            // with no comma is shown whole.
            int landlineComma = landlineRate.lastIndexOf(",");
            if (landlineComma != -1)
            {
                landlineRate = landlineRate.substring(landlineComma + 1);
            }
            int mobileComma = mobileRate.lastIndexOf(",");
            if (mobileComma != -1)
            {
                mobileRate = mobileRate.substring(mobileComma + 1);
            }
            activity.landlineRateView.setText(landlineRate);
            activity.mobileRateView.setText(mobileRate);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        // A cancelled picker can return a null intent, and then nothing on the screen changes.
        if (intent != null)
        {
            countryCode = intent.getStringExtra("CountryCode");
            // The index from the returned code picks both the flag and the name from CountryUtil's
            // parallel arrays.
            int index = CountryUtil.indexOfCode(countryCode);

            Drawable imageDrawable = getResources().getDrawable(
                    CountryUtil.flags[index]);
            imageDrawable.setBounds(0, 0, 60, 40);
            // The left flag is set to 60 by 40 bounds, and the right arrow keeps the bounds set in
            // onCreate.
            selectCountryButton.setCompoundDrawables(imageDrawable, null, arrowDrawable,
                    null);
            selectCountryButton.setText("Country Name");

            // The flag updates for any result with data, but the name and rate request need
            // request code 100 and RESULT_OK.
            if (requestCode == 100)
            {
                // The rate request is only sent for request code 100 with RESULT_OK; in other
                // cases only the flag and placeholder text change.
                if (resultCode == RESULT_OK)
                {
                    selectCountryButton.setText("  " + CountryUtil.names[index] + "  ");
                    countryName = CountryUtil.names[index];
                    progressDialog = ProgressDialog.show(this, "", "retrieving rate", true);
                    progressDialog.setCancelable(true);
                    // Spaces become %20 so the name fits in the query string, for example "South
                    // Africa" becomes "South%20Africa".
                    if (countryName.contains(" ") || countryName.contains(","))
                    {
                        countryName = countryName.replaceAll(" ", "%20");
                    }
                    String hostname = ServerAddress.get() + "/dialer/api/checkRate.jsp?";
                    String reqUriString = hostname + "username=" + username + "&country="
                            + countryName;
                    // The request URL is the server address plus checkRate.jsp, with the username
                    // and country as query parameters; the reply later lands in showRateResponse.
                    new RateCheckTask(this).execute(reqUriString);
                }
            }

        }

    }

}
