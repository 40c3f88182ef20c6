/*
 * Entry screen for a practice test: it shows the student label, the subject name, the question
 * count and the time limit. Two buttons each confirm through a CustomDialog, then start
 * NewPracticeTestActivity for a result. The second button adds a practice_test_type extra of 1;
 * otherwise the two paths are the same. When the test screen returns result code 1, this screen
 * passes 1 on to its own caller and closes.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomDialog;

public class PracticeTestIndexActivity extends BaseExerciseActivity {
    /**
     * Request code for NewPracticeTestActivity, checked again in onActivityResult.
     */
    public static final int NEW_PRACTICE_TEST = 1;

    private RelativeLayout lyLogin;
    private Button mRealPracticeTestBtn;
    private Button mPriorUndoBtn;

    private ImageView userPhoto;
    private TextView userName;

    private ImageView mToLoginIv;

    private TextView tvExamDes;
    private TextView txtKskm;
    private TextView txtkssl;
    private TextView tvTime;

    /**
     * 退出按钮
     */
    private ImageView btnExit;
    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * Shared by both confirmation dialogs. A new dialog replaces it on each tap, but only while
     * none is showing.
     */
    private CustomDialog mCustomDialog;

    private boolean mGo2Grade = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice_test_index);

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {

        btnExit = (ImageView) findViewById(R.id.iv_left_1);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        userName = (TextView) findViewById(R.id.userName);
        tvExamDes = (TextView) findViewById(R.id.exam_des_tv);
        txtKskm = (TextView) findViewById(R.id.txtKskm);
        txtkssl = (TextView) findViewById(R.id.txtKssl);
        mRealPracticeTestBtn = (Button) findViewById(R.id.real_practice_test_btn);
        mPriorUndoBtn = (Button) findViewById(R.id.prior_undo_btn);
        lyLogin = (RelativeLayout) findViewById(R.id.lyLogin);
        tvTime = (TextView) findViewById(R.id.tvTime);
        mToLoginIv = (ImageView) findViewById(R.id.to_login_iv);

        // The header and its bottom line are made transparent and the back icon white, so the
        // header sits on this screen's own background.
        findViewById(R.id.rl_header).setBackgroundResource(R.color.transparent);
        findViewById(R.id.line_bottom).setBackgroundResource(R.color.transparent);

        btnExit.setImageResource(R.drawable.ic_back_white);

        // Variable.CURRENT_UN is appended to the fixed label and read only once, when the views
        // are built.
        userName.setText("学员" + Variable.CURRENT_UN);
    }

    @Override
    protected void setListeners() {
        btnExit.setOnClickListener(this);
        mRealPracticeTestBtn.setOnClickListener(this);
        mPriorUndoBtn.setOnClickListener(this);
        lyLogin.setOnClickListener(this);
        tvExamDes.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

        txtKskm.setText(getSubjectName(Variable.SUBJECT_TYPE));
        // Subject FOUR or the MOTOR car type shows 50 questions, and any other combination shows
        // 100. The time label is the same 45 minutes in every case.
        if (Variable.SUBJECT_TYPE == SubjectType.FOUR || Variable.CAR_TYPE == CarType.MOTOR) {
            txtkssl.setText("50题");
        } else {
            txtkssl.setText("100题");
        }
        tvTime.setText("45分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_des_tv:
                if (mGo2Grade) {
                }
                break;
            case R.id.real_practice_test_btn:
                showDialog();
                break;
            case R.id.prior_undo_btn:
                showPriorUndoDialog();
                break;
            case R.id.iv_left_1:
                animFinish();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The guard stops a second tap from stacking a new dialog over one that is already
        // showing.
        if (mCustomDialog == null || !mCustomDialog.isShowing()) {
            String km;
            // Compared by index: subject ONE fills the {km} placeholder with its own name, and
            // every other subject gets the subject-four name.
            if (Variable.SUBJECT_TYPE.index == SubjectType.ONE.index) {
                km = "科目一";
            } else {
                km = "科目四";
            }
            // A single button, labelled with the Exam_Test_Button copy text, dismisses the dialog
            // and starts the test. The dialog body is the Exam_Test copy with {km} replaced.
            mCustomDialog = new CustomDialog(mContext, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomDialog.dismiss();
                    startAnimActivityForResult(new Intent(mContext, NewPracticeTestActivity.class), NEW_PRACTICE_TEST);
                }
            }}, new String[]{GarmeTroUtils.getCopywriter("Exam_Test_Button")},
                    getString(R.string.warm_prompt), GarmeTroUtils.getCopywriter("Exam_Test").replace("{km}", km));
            mCustomDialog.show();
        }
    }

    private void showPriorUndoDialog() {
        if (mCustomDialog == null || !mCustomDialog.isShowing()) {
            String km;
            if (Variable.SUBJECT_TYPE.index == SubjectType.ONE.index) {
                km = "科目一";
            } else {
                km = "科目四";
            }
            mCustomDialog = new CustomDialog(mContext, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomDialog.dismiss();

                    Intent intent = new Intent(mContext, NewPracticeTestActivity.class);
                    // The practice_test_type extra of 1 is the only difference from showDialog;
                    // the dialog text and the request code are the same.
                    intent.putExtra("practice_test_type", 1);

                    startAnimActivityForResult(intent, NEW_PRACTICE_TEST);
                }
            }}, new String[]{GarmeTroUtils.getCopywriter("Exam_Test_Button")},
                    getString(R.string.warm_prompt), GarmeTroUtils.getCopywriter("Exam_Test").replace("{km}", km));
            mCustomDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result other than 1 (a cancel included), are ignored and
        // leave this screen open.
        if (NEW_PRACTICE_TEST == requestCode) {
            if (resultCode == 1) {
                // Forwards result 1 to this screen's caller before closing, so the outcome of the
                // test reaches it as well.
                setResult(1);
                animFinish();
            }
        }
    }
}
