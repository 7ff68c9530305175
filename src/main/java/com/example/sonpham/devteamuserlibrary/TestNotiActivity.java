/*
 * An activity that only inflates the activity_test_noti layout when created and adds no other
 * behavior.
 */
package com.example.sonpham.devteamuserlibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TestNotiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_noti);

    }
}
