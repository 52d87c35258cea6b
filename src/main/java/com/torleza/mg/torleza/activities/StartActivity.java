/*
 * Login entry screen where a six-character code is typed one character per field across six
 * EditTexts. Each of the first five fields moves focus to the next field once it holds exactly one
 * character. The button joins the six fields in order and checks that the trimmed length is
 * exactly six. On success it stores the code in VLLClass.Codigo and calls the helper's
 * iniciarproceso, so the code is set before that call.
 */
package com.torleza.mg.torleza.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

public class StartActivity extends AppCompatActivity {

    private VLLClass myVllMobile = new VLLClass();
    Button con_button;
    EditText Edit1;
    EditText Edit2;
    EditText Edit3;
    EditText Edit4;
    EditText Edit5;
    EditText Edit6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Gives the helper this activity before any button press can make it show an alert.
        myVllMobile.miact = this;

        con_button = (Button) findViewById(R.id.con_button);

        Edit1 = (EditText) findViewById(R.id.edt1);
        Edit2 = (EditText) findViewById(R.id.edt2);
        Edit3 = (EditText) findViewById(R.id.edt3);
        Edit4 = (EditText) findViewById(R.id.edt4);
        Edit5 = (EditText) findViewById(R.id.edt5);
        Edit6 = (EditText) findViewById(R.id.edt6);

        con_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are joined in order; for example, "1","2","3","4","5","6" gives "123456".
                // An empty field adds nothing, so skipping one field shortens the code and fails
                // validation.
                String code = Edit1.getText().toString() +Edit2.getText().toString() +Edit3.getText().toString() +Edit4.getText().toString() +Edit5.getText().toString() +Edit6.getText().toString() ;
                if (validateLogin(code)) {
                    // The untrimmed code is stored, while the length check uses the trimmed text.
                    VLLClass.Codigo = code;
                    myVllMobile.iniciarproceso(4);
                }
            }
        });
        Edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus advances only when the length is exactly one. Edit6 has no watcher, so
                // focus stays there after the last character.
                if (Edit1.getText().length() == 1)
                {
                    Edit2.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        Edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Edit2.getText().length() == 1)
                {
                    Edit3.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        Edit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Edit3.getText().length() == 1)
                {
                    Edit4.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        Edit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Edit4.getText().length() == 1)
                {
                    Edit5.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        Edit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Edit5.getText().length() == 1)
                {
                    Edit6.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Only the trimmed length is checked, and no character type is tested. Zero gives the "enter a
     * Code" alert; any length other than six gives the six-digit alert. Each failure returns false
     * after the alert, so the caller leaves Codigo unchanged.
     */
    private boolean validateLogin(String code) {

        if (code.trim().length() == 0) {
            myVllMobile.showalert(VLLClass.PROJECT_NAME, "Please enter a Code!");
            return false;
        }

        if (code.trim().length() <  6) {
            myVllMobile.showalert(VLLClass.PROJECT_NAME, "The code must have 6 digits!");
            return false;
        }

        if (code.trim().length() > 6) {
            myVllMobile.showalert(VLLClass.PROJECT_NAME, "The code must have 6 digits!");
            return false;
        }

        return true;
    }
}
