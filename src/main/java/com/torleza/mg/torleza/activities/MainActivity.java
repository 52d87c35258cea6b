package com.torleza.mg.torleza.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * The main screen after sign-in: it holds nav_contentframe, where every module's fragment is
 * shown, and opens the home dashboard, or the fragment named by the "fragment" extra (a tapped
 * notification opens its screen that way).
 */
public class MainActivity extends AppCompatActivity {

    private VLLClass myVllMobile = new VLLClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myVllMobile.miact = this;
        if (savedInstanceState == null) {
            String fragment = getIntent().getStringExtra("fragment");
            if (fragment == null) {
                fragment = DashboardFragment2.class.getName();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.nav_contentframe, Fragment.instantiate(this, fragment), fragment)
                    .commit();
        }
    }
}
