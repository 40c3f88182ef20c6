/*
 * Shows a grid of numbered cells, one per question, coloured by whether each was answered right,
 * wrong or not at all. From here the user can jump to a question or wipe all practice records. The
 * caller passes a status byte array plus right and wrong counts. Outside the wrong-collection and
 * mock-test modes, those statuses and counts are rebuilt from the stored exercises, matched by
 * base ID. Tapping a cell or confirming the wipe returns RESULT_OK with a position, and the wipe
 * also sets CLEAR_EXERCISE_KEY. Each way out shown here plays the stand and bottom_out animations.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.mylibrary.log.Logger;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseExerciseActivity;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.Exercise;
import com.dalsato.vip.widget.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题题目完成状态展示列表
 */
public class ProgressActivity extends BaseExerciseActivity {
    private static final String TAG = "ProgressActivity";
    /**
     * POSITION_KEY through QUESTIONS_BASEID_KEY are read from the incoming intent;
     * SELECT_POSITION_KEY and CLEAR_EXERCISE_KEY are written to the result.
     */
    public static final String POSITION_KEY = "position_key";
    public static final String SELECT_POSITION_KEY = "select_position_key";
    public static final String RIGHT_KEY = "right_key";
    public static final String WRONG_KEY = "wrong_key";
    public static final String QUESTIONS_STATUS_KEY = "questions_status_key";
    public static final String QUESTIONS_BASEID_KEY = "questions_baseid_key";
    public static final String CLEAR_EXERCISE_KEY = "clear_exercise_key";

    private ImageView btnHeaderLeft;
    private GridView gridview;
    private TextView question_daDui;
    private TextView question_daCuo;
    private ImageView btnDelete;
    private CustomDialog mDeleteDialog;
    /**
     * Index of the question open in the caller. It picks the highlighted cell and is sent back
     * when records are cleared.
     */
    private int mCurrentPosition;
    /**
     * Read from the exam_type extra. Only the wrong-collection and mock-test values keep the
     * caller's statuses and hide the delete button.
     */
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress);

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        btnHeaderLeft = (ImageView) findViewById(R.id.btn_header_left);
        gridview= (GridView) findViewById(R.id.question_gridview);
        question_daDui= (TextView) findViewById(R.id.question_daDui);
        question_daCuo= (TextView) findViewById(R.id.question_daCuo);
        btnDelete= (ImageView) findViewById(R.id.btn_delete);
    }

    @Override
    protected void setListeners() {
        btnHeaderLeft.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The returned index is the zero-based grid position, one less than the number
                // shown on the cell.
                intent.putExtra(SELECT_POSITION_KEY, position);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.stand, R.anim.bottom_out);
            }
        });
    }

    @Override
    protected void initData() {
        mMode = getIntent().getIntExtra("exam_type", 0);
        int right = getIntent().getIntExtra(RIGHT_KEY, 0);
        int wrong = getIntent().getIntExtra(WRONG_KEY, 0);
        mCurrentPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        byte[] bytes = getIntent().getByteArrayExtra(QUESTIONS_STATUS_KEY);
        // In these two modes, the passed counts and statuses are shown exactly as given.
        if (mMode == Constant.EXAM_WRONG_COLLECTION || mMode == Constant.EXAM_MOCK_TEST) {
            btnDelete.setVisibility(View.GONE);
        } else {
            // The counts from the intent are discarded and recounted below. If the stored list is
            // empty or baseIds is null, both counts stay 0 and the passed statuses are shown
            // unchanged.
            right = 0;
            wrong = 0;
            btnDelete.setVisibility(View.VISIBLE);
            String[] baseIds = getIntent().getStringArrayExtra(QUESTIONS_BASEID_KEY);
            List<Exercise> list = SQLiteManager.instance().getExerciseDataList(Variable.CAR_TYPE
                    , Variable.SUBJECT_TYPE);
            if (list != null && list.size() > 0 && baseIds != null) {
                // Keyed by base ID; if two exercises share an ID, the later one in the list wins.
                Map<String, Exercise> map = new HashMap<>();
                for (Exercise exercise : list) {
                    map.put(exercise.getBaseID(), exercise);
                }
                // Walks the status array, which must be no longer than baseIds because both use
                // the same index. Each entry is rewritten in place: 0 when no stored exercise
                // matches, 1 when the stored answer equals the user's, and -1 otherwise.
                for (int i = 0; i < bytes.length; i++) {
                    Exercise e = map.get(baseIds[i]);
                    if (e == null) {
                        bytes[i] = 0;
                        continue;
                    }
                    // TextUtils.equals treats two nulls as equal, so an exercise with neither
                    // answer set counts as right.
                    if (TextUtils.equals(e.getBaseDa(), e.getUserDa())) {
                        bytes[i] = 1;
                        ++right;
                    } else {
                        bytes[i] = -1;
                        ++wrong;
                    }
                }
            }
        }

        QuestionStatusAdapter adapter = new QuestionStatusAdapter(bytes);
        gridview.setAdapter(adapter);
        // Scrolls so the current cell does not sit at the top edge: position 20 selects item 8,
        // while positions below 12 leave the grid at its start.
        if(mCurrentPosition >= 12){
            gridview.setSelection(mCurrentPosition - 12);
        }
        // Joining with an empty string turns each count into text; setText given a bare int would
        // read it as a resource ID.
        question_daDui.setText("" + right);
        question_daCuo.setText("" + wrong);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                overridePendingTransition(R.anim.stand, R.anim.bottom_out);
                break;
            case R.id.btn_delete:
                // The confirmation dialog is built only once and reused on later taps.
                if (mDeleteDialog == null) {
                    // The first button (cancel) only dismisses. The second (confirm) deletes the
                    // exercise data for the current car and subject type, deletes the progress
                    // data, then returns the current position with the clear flag.
                    mDeleteDialog = new CustomDialog(mContext, new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteDialog.dismiss();
                            SQLiteManager.instance().deleteAllExerciseData(Variable.CAR_TYPE,
                                    Variable.SUBJECT_TYPE);
                            SQLiteManager.instance().deleteExerciseProgressData();
                            Intent intent = new Intent();
                            intent.putExtra(SELECT_POSITION_KEY, mCurrentPosition);
                            intent.putExtra(CLEAR_EXERCISE_KEY, true);
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.stand, R.anim.bottom_out);
                        }
                    }}, new String[]{mContext.getString(R.string.cancel),
                                    mContext.getString(R.string.confirm)},
                            mContext.getString(R.string.friendly_reminder), "是否清除全部练习记录？");
                }
                mDeleteDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Adapts the status array to the grid. Each cell shows its one-based number, with a background
     * chosen by status (1 right, -1 wrong, anything else unanswered) and a highlighted variant for
     * mCurrentPosition.
     */
    public class QuestionStatusAdapter extends BaseAdapter {
        private byte[] bytes = null;

        public QuestionStatusAdapter(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int getCount() {
            return bytes.length;
        }

        @Override
        public Object getItem(int position) {
            return bytes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a cell only when no recycled view is offered, and keeps the label in a
            // ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_question_pager_progress_gridview_item, null);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Zero-based position 0 is labelled 1.
            holder.tvLabel.setText("" + (position + 1));

            if (bytes[position] == 1) {
                if (mCurrentPosition == position){
                    holder.tvLabel.setBackgroundResource(R.drawable.answer_zq_r_defalut);
                }else{
                    holder.tvLabel.setBackgroundResource(R.drawable.answer_zq_r);
                }
                holder.tvLabel.setTextColor(getResources().getColor(R.color.grid_text_color));
            } else if (bytes[position] == -1) {
                if (mCurrentPosition == position){
                    holder.tvLabel.setBackgroundResource(R.drawable.answer_cw_r_default);
                }else {
                    holder.tvLabel.setBackgroundResource(R.drawable.answer_cw_r);
                }
                holder.tvLabel.setTextColor(getResources().getColor(R.color.grid_text_color));
            } else {
                if (mCurrentPosition == position){
                    holder.tvLabel.setBackgroundResource(R.drawable.answer_wx_r_default);
                }else {
                    holder.tvLabel.setBackgroundResource(R.drawable.answer_wx_r);
                }
                holder.tvLabel.setTextColor(getResources().getColor(R.color.grid_text_color_undo));
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tvLabel;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "onBackPressed");
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.stand, R.anim.bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown");
        // The back key is consumed here by returning true, and closes the screen with the same
        // animation; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.stand, R.anim.bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
