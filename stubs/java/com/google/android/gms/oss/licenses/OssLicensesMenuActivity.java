// Stand-in for Play services' open-source licences screen (com.google.android.gms.oss.licenses.OssLicensesMenuActivity): one plain TextView.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app's manifest gives this screen no theme, and AppCompatActivity needs an AppCompat one.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        setTitle("Open-source licences");

        TextView text = new TextView(this);
        text.setText("This screen lists the open-source licences of the libraries used in this app.");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
    }
}
