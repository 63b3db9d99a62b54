/*
 * Collects school, major, degree, entry and leave times, and experience. Both the save text and
 * the save-and-next button run the same check that all six fields are filled, then open
 * EditeInfoActivity and close this screen.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

/**学历
 *
 */
public class EducationActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_save;
    private EditText et_school, et_major, et_degree, et_enterTime, et_leaveTime,
            et_experience;
    private Button btn_saveAndNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);

        // Views are looked up before listeners are attached, since initListener uses the fields
        // set here.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);

        et_school = (EditText) findViewById(R.id.et_school);
        et_major = (EditText) findViewById(R.id.et_major);
        et_degree = (EditText) findViewById(R.id.et_degree);
        et_enterTime = (EditText) findViewById(R.id.et_enterTime);
        et_leaveTime = (EditText) findViewById(R.id.et_leaveTime);
        et_experience = (EditText) findViewById(R.id.et_experience);

        btn_saveAndNext = (Button) findViewById(R.id.btn_saveAndNext);
    }

    private void initData() {

    }

    private void initListener() {
        tv_save.setOnClickListener(this);
        btn_saveAndNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
            // Both ids fall through to one shared branch, so the two controls behave identically.
            case R.id.btn_saveAndNext:
                // This is an exact empty-string test, so a field holding only spaces counts as
                // filled.
                if (et_school.getText().toString().equals("")||
                        et_major.getText().toString().equals("")||
                        et_degree.getText().toString().equals("")||
                        et_enterTime.getText().toString().equals("")||
                        et_leaveTime.getText().toString().equals("")||
                        et_experience.getText().toString().equals("")){
                    ToastUtils.showToast(getApplicationContext(), "有必填项为空");
                }else {
                    startActivity(new Intent(EducationActivity.this, EditeInfoActivity.class));
                    // Finishing removes this form from the back stack, so going back from
                    // EditeInfoActivity does not return to it.
                    finish();
                }
                break;
        }
    }
}
