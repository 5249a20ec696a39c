/*
 * Shows this device's Firebase instance token in an editable field and lets the user send the
 * field's contents by email through a chooser of mail apps.
 */
package com.TalbeTra.SimplySmartHome.ui.test.fcmtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.TalbeTra.SimplySmartHome.R;
import com.google.firebase.iid.FirebaseInstanceId;

public class FCMTestActivity extends AppCompatActivity {
    EditText tokenField;
    Button emailButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm_testactivity);

        // The token is read once at creation and may be null if Firebase has not generated one
        // yet, leaving the field empty.
        String token = FirebaseInstanceId.getInstance().getToken();
        tokenField = (EditText)findViewById(R.id.editTextFCMToken);
        tokenField.setText(token);
        emailButton = (Button)findViewById(R.id.ButtonEmailMyToken);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] TO = {"tester@mail.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "JWT Token");
                // The text is read at tap time, so edits made in the field are what gets sent.
                emailIntent.putExtra(Intent.EXTRA_TEXT, tokenField.getText().toString());
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
    }

}
