/*
 * Builds ViewPager pages for a list of question ids and runs the answering on each page.
 * instantiateItem inflates a page and hands it to bindPage, which loads the question, splits the
 * options out of the stem, colours them by answer state and wires the clicks. A click either
 * toggles a pending multiple-choice pick and rebinds, or goes to answer, which judges, rebinds
 * and, outside exam mode, saves the record and posts events. getExam is the one place that looks
 * up or creates the AppExam for a position. Since getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged rebuilds every live page from these maps.
 */
package com.dalsato.vip.module.exercise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.SharedKey;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.BaseExam;
import com.dalsato.vip.greendao.Exercise;
import com.dalsato.vip.greendao.MainExam;
import com.dalsato.vip.image.ImageUtils;
import com.dalsato.vip.image.Mp4Resource;
import com.dalsato.vip.module.exercise.AnalysisActivity;
import com.dalsato.vip.type.AnswerStatus;
import com.dalsato.vip.type.ExerciseType;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 做题页：每页一道题。题目取自调用者的列表（同一个列表对象，调用者之后的增删这里都能看到），
 * 作答状态按位置保存在 mExerciseData。
 * 练习：答题写入 app_exam_lx，并通过 RxBus 通知页面（UPDATE_EXERCISE_PROGRESS 保存进度、EXERCISE_NEXT_PAGE 下一题、EXERCISE_PUT_INTO_ERRORS/EXERCISE_REMOVE_FROM_ERRORS 错题标记、
 * ERROR_MODE_REMOVE_FROM_ERRORS 错题模式移出、EXERCISE_UPDATE_ERRORS 写错题表）；学习模式(testMode 1)直接显示答案和解析；
 * 查看试卷(setExamsData)只显示保存的作答；考试(setExamMode)只在内存中记录作答。
 */
public class ExercisePagerAdapter extends PagerAdapter {
    // 判断题的两个选项，答案就是选项文字
    private static final String[] JUDGE_OPTIONS = {"正确", "错误"};
    // 题干中的选项："<br/>A、…"
    private static final Pattern OPTION_PATTERN = Pattern.compile("^\\s*([A-F])[、.．:：]\\s*(.*)$", Pattern.DOTALL);
    /**
     * Question text size in sp when no FONT_SIZE preference is stored; options use one sp less.
     */
    private static final int DEFAULT_FONT_SIZE = 18;

    private final Context mContext;
    /**
     * The caller's list, not a copy; removeWrongCollection removes from it, and the caller sees
     * that removal.
     */
    private final List<String> mBaseIds;
    private final ExerciseType mExerciseType;
    /**
     * Keyed by page position; getExam also checks the stored baseID, so an entry left at a
     * position that now holds another question is rebuilt.
     */
    private final Map<Integer, AppExam> mExerciseData = new HashMap<>();
    // 多选题未确认的选择
    private final Map<Integer, TreeSet<String>> mPendingData = new HashMap<>();
    /**
     * Null except in review; when set, an entry found by base id takes priority over
     * mExerciseData, and the page shows answers without accepting input.
     */
    private Map<String, AppExam> mExamsData;
    private boolean mWrongMode;
    private boolean mExamMode;
    /**
     * 1 is study mode, which shows answers at once unless exam mode is on; other values act as
     * normal practice.
     */
    private int mTestMode;

    public ExercisePagerAdapter(Context context, List<String> baseIds, ExerciseType exerciseType) {
        mContext = context;
        mBaseIds = baseIds;
        mExerciseType = exerciseType;
    }

    @Override
    public int getCount() {
        // A null id list gives an empty pager rather than an exception.
        return mBaseIds == null ? 0 : mBaseIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 每次 notifyDataSetChanged 都重建页面，使主题、字体和作答状态的变化立即生效
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exercise_page, container, false);
        view.setTag(position);
        bindPage(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((VideoView) view.findViewById(R.id.vv_question_video)).stopPlayback();
        container.removeView(view);
    }

    public void setWrongMode(boolean wrongMode) {
        mWrongMode = wrongMode;
    }

    /**
     * 模拟考试：作答只记在内存中，交卷时由考试页面统一保存
     */
    public void setExamMode(boolean examMode) {
        mExamMode = examMode;
    }

    /**
     * The live map, not a copy, so changes made by the caller affect what the pages show.
     */
    public Map<Integer, AppExam> getExerciseData() {
        return mExerciseData;
    }

    public int getRightCount() {
        return countStatus(AnswerStatus.RIGHT);
    }

    public int getErrorCount() {
        return countStatus(AnswerStatus.ERROR);
    }

    /**
     * Counts only positions that have an AppExam, that is, pages built or looked up; unvisited
     * questions count as neither right nor wrong.
     */
    private int countStatus(AnswerStatus status) {
        int count = 0;
        for (AppExam exam : mExerciseData.values()) {
            if (exam.getStatus() == status) {
                count++;
            }
        }
        return count;
    }

    public int getTestMode() {
        return mTestMode;
    }

    public void setTestMode(int testMode) {
        mTestMode = testMode;
    }

    /**
     * 重绘所有页面（调用者随后 notifyDataSetChanged）。普通练习的作答状态从练习记录重新读取，
     * 所以清空记录后各页回到未答状态；错题、考试和查看试卷的状态只在内存中，保留不动。
     */
    public void updateView() {
        // Pending multiple-choice picks are dropped together with the cached state.
        if (!mWrongMode && !mExamMode && mExamsData == null) {
            mExerciseData.clear();
            mPendingData.clear();
        }
    }

    /**
     * 错题模式下重绘页面，作答状态保留
     */
    public void wrongCollectionUpdateView() {
    }

    /**
     * 该位置的作答状态；页面还没建立时按题目现建
     */
    public AppExam getAppExam(int position) {
        // Out-of-range positions give null instead of throwing, for example after the last wrong
        // question has been removed.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return getExam(position, null);
    }

    /**
     * 错题模式：把该题移出错题集（Status=2），并从列表中去掉
     */
    public void removeWrongCollection(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        // The AppExam is read before the id is removed, because getAppExam looks the id up by this
        // same position.
        SQLiteManager.instance().deleteFromWrongCollection(getAppExam(position));
        mBaseIds.remove(position);
        // Keys above the removed position move down by one so state follows its question: with
        // states at 2, 5 and 7 and position 5 removed, the keys become 2 and 6.
        shiftAfterRemove(mExerciseData, position);
        shiftAfterRemove(mPendingData, position);
        notifyDataSetChanged();
    }

    /**
     * Builds a new map instead of rekeying in place, because moving key k to k - 1 during
     * iteration could overwrite an entry that has not moved yet.
     */
    private static <T> void shiftAfterRemove(Map<Integer, T> map, int position) {
        Map<Integer, T> shifted = new HashMap<>();
        for (Map.Entry<Integer, T> entry : map.entrySet()) {
            int key = entry.getKey();
            if (key < position) {
                shifted.put(key, entry.getValue());
            } else if (key > position) {
                shifted.put(key - 1, entry.getValue());
            }
        }
        map.clear();
        map.putAll(shifted);
    }

    /**
     * 查看试卷：按题号给出保存的作答，页面只显示不可再答
     */
    public void setExamsData(Map<String, AppExam> examsData) {
        mExamsData = examsData;
    }

    /**
     * question may be null and is then fetched by base id. The lookup order is review data by base
     * id, then cached state if its baseID still matches, then a fresh AppExam that is cached
     * before it is returned.
     */
    private AppExam getExam(int position, BaseExam question) {
        String baseId = mBaseIds.get(position);
        if (mExamsData != null) {
            AppExam exam = mExamsData.get(baseId);
            if (exam != null) {
                return exam;
            }
        }
        AppExam exam = mExerciseData.get(position);
        if (exam != null && TextUtils.equals(exam.getBaseID(), baseId)) {
            return exam;
        }
        if (question == null) {
            question = SQLiteManager.instance().queryQuestionByBaseId(baseId);
        }
        exam = new AppExam();
        exam.setBaseID(baseId);
        // A missing question leaves the answer null, so judge calls a response right only when the
        // user answer is also null.
        exam.setAnswer(question == null ? null : question.getDa());
        exam.setCarType(Variable.CAR_TYPE.name);
        exam.setSubjectType(Variable.SUBJECT_TYPE.name);
        // sortID comes from a second query scoped to car and subject; with no record it is left
        // unset.
        MainExam mainExam = SQLiteManager.instance().queryQuestionByBaseId(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, baseId);
        if (mainExam != null && mainExam.getSortID() != null) {
            exam.setSortID(mainExam.getSortID());
        }
        if (!mExamMode) {
            // Exam mode does not look up the wrong collection at all.
            exam.setWrong(SQLiteManager.instance().isWrong(exam));
        }
        if (!mExamMode && !mWrongMode && mExamsData == null) {
            // 普通练习显示以前的作答
            Exercise record = SQLiteManager.instance().getExerciseData(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, baseId);
            if (record != null && !TextUtils.isEmpty(record.getUserDa())) {
                exam.setAnswer2User(record.getUserDa());
                exam.setStatus(judge(exam.getAnswer(), record.getUserDa()));
            }
        }
        // Cached even when built for getAppExam at a position whose page was never shown.
        mExerciseData.put(position, exam);
        return exam;
    }

    /**
     * 判题：与标准答案逐字相同才算对（多选题的答案按字母顺序拼接）
     */
    public static AnswerStatus judge(String answer, String userAnswer) {
        // TextUtils.equals handles null: two nulls count as right, one null as wrong.
        return TextUtils.equals(answer, userAnswer) ? AnswerStatus.RIGHT : AnswerStatus.ERROR;
    }

    /**
     * 多选题的用户答案：所选字母按顺序拼接，如 C、A、B 得 "ABC"
     */
    public static String joinChoices(Iterable<String> letters) {
        // The TreeSet sorts and drops duplicates, so A, A, C gives "AC".
        TreeSet<String> sorted = new TreeSet<>();
        for (String letter : letters) {
            sorted.add(letter);
        }
        return TextUtils.join("", sorted);
    }

    private void bindPage(final View view, final int position) {
        final String baseId = mBaseIds.get(position);
        // Fetched again on every bind, including the rebind after each toggle of a pending pick.
        final BaseExam question = SQLiteManager.instance().queryQuestionByBaseId(baseId);
        TextView typeTv = (TextView) view.findViewById(R.id.tv_question_type);
        TextView questionTv = (TextView) view.findViewById(R.id.tv_question);
        LinearLayout optionsLayout = (LinearLayout) view.findViewById(R.id.ly_options);
        TextView confirmTv = (TextView) view.findViewById(R.id.btn_confirm);
        View analysisLayout = view.findViewById(R.id.ly_analysis);
        TextView answerTv = (TextView) view.findViewById(R.id.tv_answer);
        TextView explainTv = (TextView) view.findViewById(R.id.tv_explain);
        TextView commentsTv = (TextView) view.findViewById(R.id.tv_comments);

        int textColor = mContext.getResources().getColor(Variable.NIGHT_MODE ? R.color.exercise_text_night : R.color.text_color_333333);
        view.setBackgroundResource(Variable.NIGHT_MODE ? R.color.exercise_bg_night : R.color.white);
        int fontSize = SharedUtil.getInt(mContext, SharedKey.FONT_SIZE, DEFAULT_FONT_SIZE);
        questionTv.setTextColor(textColor);
        questionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Options are rebuilt from scratch, because bindPage runs again on the same view after
        // every toggle or answer.
        optionsLayout.removeAllViews();

        // An unknown id shows a message and no options, and skips getExam, so nothing is cached
        // for this position.
        if (question == null) {
            typeTv.setVisibility(View.GONE);
            questionTv.setText("题目不存在：" + baseId);
            confirmTv.setVisibility(View.GONE);
            analysisLayout.setVisibility(View.GONE);
            return;
        }
        final AppExam exam = getExam(position, question);
        // A null type counts as 1; any value other than 2 or 3 is shown and handled as a
        // true/false question.
        int tx = question.getTx() == null ? 1 : question.getTx();
        typeTv.setText(tx == 3 ? "多选题" : tx == 2 ? "单选题" : "判断题");

        // 题干与选项：tx 2/3 的选项在 tm 中以 "<br/>A、…" 存放
        List<String[]> options = new ArrayList<>();
        String stem = question.getTm() == null ? "" : question.getTm();
        if (tx == 1) {
            // Each option is {label, text, value}; for true/false the value is the text itself, so
            // the correct answer must be stored as that word, not as a letter.
            options.add(new String[]{"A", JUDGE_OPTIONS[0], JUDGE_OPTIONS[0]});
            options.add(new String[]{"B", JUDGE_OPTIONS[1], JUDGE_OPTIONS[1]});
        } else {
            StringBuilder stemBuilder = new StringBuilder();
            // Splits on <br>, <br/> or <br />; parts that start with a letter label become options
            // and the rest are rejoined as the stem. "Which?<br/>A、Red<br/>B、Blue" gives the stem
            // "Which?" and the options A Red and B Blue.
            for (String part : stem.split("<br\\s*/?>")) {
                Matcher m = OPTION_PATTERN.matcher(part);
                if (m.matches()) {
                    options.add(new String[]{m.group(1), m.group(2), m.group(1)});
                } else {
                    if (stemBuilder.length() > 0) {
                        stemBuilder.append("<br/>");
                    }
                    stemBuilder.append(part);
                }
            }
            stem = stemBuilder.toString();
        }
        GarmeTroUtils.fromHtml(mContext, questionTv, stem, 0);
        bindMedia(view, question.getTp());

        // Once showAnswer is true the page is locked: no option listeners are set and the confirm
        // button is hidden.
        final boolean answered = exam.getStatus() != AnswerStatus.NONE;
        final boolean review = mExamsData != null;
        final boolean showAnswer = answered || review || (mTestMode == 1 && !mExamMode);
        final String answer = exam.getAnswer() == null ? "" : exam.getAnswer();
        String userAnswer = exam.getAnswer2User();
        // A stored user answer of "none" is treated as no answer.
        if ("none".equals(userAnswer)) {
            userAnswer = null;
        }
        // Pending picks live in mPendingData, not on the view, so they survive the rebind after
        // each toggle.
        final TreeSet<String> pending = tx == 3 ? getPending(position) : null;

        for (final String[] option : options) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_exercise_option, optionsLayout, false);
            row.setTag(option[2]);
            TextView labelTv = (TextView) row.findViewById(R.id.tv_option_label);
            TextView optionTv = (TextView) row.findViewById(R.id.tv_option_text);
            labelTv.setText(option[0]);
            optionTv.setText(GarmeTroUtils.fromHtml(mContext, option[1]));
            optionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 1);

            // Multiple choice marks by containment, because the answer is a letter string such as
            // "ABD"; the other types need an exact match.
            boolean isRight = tx == 3 ? answer.contains(option[2]) : answer.equals(option[2]);
            boolean isUser = userAnswer != null && (tx == 3 ? userAnswer.contains(option[2]) : userAnswer.equals(option[2]));
            int labelColor = R.color.option_label_normal;
            int optionColor = textColor;
            // A right option takes the right colour even when the user picked it; the selected
            // colour shows only before the answer is revealed.
            if (showAnswer && isRight) {
                labelColor = R.color.option_label_right;
                optionColor = mContext.getResources().getColor(R.color.option_label_right);
            } else if (showAnswer && isUser) {
                labelColor = R.color.option_label_wrong;
                optionColor = mContext.getResources().getColor(R.color.option_label_wrong);
            } else if (!showAnswer && pending != null && pending.contains(option[2])) {
                labelColor = R.color.option_label_selected;
            }
            labelTv.setBackgroundResource(labelColor);
            labelTv.setTextColor(labelColor == R.color.option_label_normal ? mContext.getResources().getColor(R.color.text_color_333333)
                    : mContext.getResources().getColor(R.color.white));
            optionTv.setTextColor(optionColor);

            if (!showAnswer) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pending != null) {
                            // remove returns false when the letter was not picked, so one tap
                            // toggles it on or off.
                            if (!pending.remove(option[2])) {
                                pending.add(option[2]);
                            }
                            bindPage(view, position);
                        } else {
                            answer(view, position, exam, option[2]);
                        }
                    }
                });
            }
            optionsLayout.addView(row);
        }

        if (tx == 3 && !showAnswer) {
            confirmTv.setVisibility(View.VISIBLE);
            // Confirm stays disabled and dimmed until at least one option is picked.
            confirmTv.setEnabled(!pending.isEmpty());
            confirmTv.setAlpha(pending.isEmpty() ? 0.5f : 1f);
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pending.isEmpty()) {
                        // The pending set is sorted, so the letters come out in the same order as
                        // the answer format; the pending entry for this position is then dropped.
                        String choice = joinChoices(pending);
                        mPendingData.remove(position);
                        answer(view, position, exam, choice);
                    }
                }
            });
        } else {
            confirmTv.setVisibility(View.GONE);
        }

        if (showAnswer) {
            analysisLayout.setVisibility(View.VISIBLE);
            StringBuilder answerText = new StringBuilder("答案：" + answer);
            // Study mode before answering shows only the correct answer, not a user answer.
            if (answered || review) {
                answerText.append("    您的答案：").append(userAnswer == null ? "未作答" : userAnswer);
            }
            answerTv.setText(answerText.toString());
            // Red when the answer was wrong, or in review when nothing was answered; otherwise
            // green, which includes study mode with no answer.
            answerTv.setTextColor(mContext.getResources().getColor(exam.getStatus() == AnswerStatus.ERROR
                    || (review && userAnswer == null) ? R.color.option_label_wrong : R.color.option_label_right));
            // 考试中只标对错，不给解析
            if (mExamMode) {
                explainTv.setVisibility(View.GONE);
                commentsTv.setVisibility(View.GONE);
            } else {
                explainTv.setVisibility(View.VISIBLE);
                explainTv.setText(GarmeTroUtils.fromHtml(mContext, "解析：" + (question.getFx() == null ? "" : question.getFx())));
                explainTv.setTextColor(textColor);
                commentsTv.setVisibility(View.VISIBLE);
                commentsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AnalysisActivity.class);
                        intent.putExtra(AnalysisActivity.BASE_ID_KEY, baseId);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            analysisLayout.setVisibility(View.GONE);
        }
    }

    private TreeSet<String> getPending(int position) {
        TreeSet<String> pending = mPendingData.get(position);
        if (pending == null) {
            pending = new TreeSet<>();
            mPendingData.put(position, pending);
        }
        return pending;
    }

    /**
     * 图片取自 assets images/<kmy|kms>/（找不到再试 .webp），点击看大图；以 .mp4/.flv 结尾的是动画，从 raw 播放
     */
    private void bindMedia(View view, final String tp) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_question_image);
        VideoView videoView = (VideoView) view.findViewById(R.id.vv_question_video);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(tp)) {
            return;
        }
        // Animations go to the VideoView and loop once prepared; a null uri leaves both views
        // hidden.
        if (tp.endsWith(".mp4") || tp.endsWith(".flv")) {
            Mp4Resource mp4Resource = new Mp4Resource();
            mp4Resource.setContext(mContext);
            Uri uri = mp4Resource.getUri(tp);
            if (uri != null) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(uri);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                    }
                });
                videoView.start();
            }
            return;
        }
        String assetPath = Variable.ASSETS_IMAGE_PATH + tp;
        // Falls back to a .webp asset of the same name when the original file is absent.
        if (!FileHelper.isAssetsFileExists(mContext, assetPath)) {
            assetPath = Variable.ASSETS_IMAGE_PATH + tp.replace(".jpg", ".webp").replace(".png", ".webp");
        }
        Bitmap bitmap = ImageUtils.getAssetsImage(mContext, assetPath);
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            // The browser gets an asset URL built from the path that was actually found.
            final String url = "file:///android_asset/" + assetPath;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GarmeTroUtils.imageBrowse(mContext, url, tp);
                }
            });
        }
    }

    private void answer(View view, int position, AppExam exam, String userAnswer) {
        // Changes the cached AppExam itself, so getExerciseData and the right and error counts see
        // the answer at once.
        exam.setAnswer2User(userAnswer);
        exam.setStatus(judge(exam.getAnswer(), userAnswer));
        boolean right = exam.getStatus() == AnswerStatus.RIGHT;
        // Rebinding first shows the result and removes the click listeners, so a second tap cannot
        // answer again.
        bindPage(view, position);

        // Exam mode writes nothing to the database and posts only the optional next-page event.
        if (mExamMode) {
            if (SharedUtil.getBoolean(mContext, SharedKey.MOCK_AUTO_NEXT, false)) {
                GarmeTroUtils.postRxBus(RxConstant.EXERCISE_NEXT_PAGE, null);
            }
            return;
        }
        // The practice record is written before the progress event is posted.
        SQLiteManager.instance().insert2ExerciseStatistics(exam);
        GarmeTroUtils.postRxBus(RxConstant.UPDATE_EXERCISE_PROGRESS, null);
        boolean rightRemove = SharedUtil.getBoolean(mContext, SharedKey.RIGHT_REMOVE, false);
        if (mWrongMode) {
            // 错题本：记录对错次数，答对且开启了"答对后移出错题"时移出本题
            GarmeTroUtils.postRxBus(RxConstant.EXERCISE_UPDATE_ERRORS, null);
            // Returns early, so no auto-next event is posted for a question being removed.
            if (right && rightRemove) {
                GarmeTroUtils.postRxBus(RxConstant.ERROR_MODE_REMOVE_FROM_ERRORS, null);
                return;
            }
        } else if (right) {
            // Outside wrong mode a right answer also posts EXERCISE_UPDATE_ERRORS, and posts a
            // removal only when the question is already in the wrong collection.
            GarmeTroUtils.postRxBus(RxConstant.EXERCISE_UPDATE_ERRORS, null);
            if (exam.isWrong() && rightRemove) {
                GarmeTroUtils.postRxBus(RxConstant.EXERCISE_REMOVE_FROM_ERRORS, null);
            }
        } else {
            // 答错加入错题集
            GarmeTroUtils.postRxBus(RxConstant.EXERCISE_PUT_INTO_ERRORS, null);
        }
        // Auto-next follows only a right answer; after a wrong one the page stays put with the
        // correct option shown.
        if (right && SharedUtil.getBoolean(mContext, SharedKey.AUTO_NEXT, false)) {
            GarmeTroUtils.postRxBus(RxConstant.EXERCISE_NEXT_PAGE, null);
        }
    }
}
