package com.selridor.restart916.houhou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.SimpleOkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Lazily created singleton. The question, the answers and the dialogs persist between calls until
 * questionDataReset clears them.
 */
public class QuestionDialog {
    private String mainQuestion = null;
    private ArrayList<AnswerObject> answerObjectArray = new ArrayList<>();
    private AlertDialog alertDialogMainQuestion = null;
    private AlertDialog alertDialogReQuestion = null;
    private AlertDialog alertDialogResultQuestion = null;
    private static final int ANSWER_COUNT = 3;
    private static QuestionDialog sInstance;

    private QuestionDialog() {
    }

    public static QuestionDialog instance() {
        if (sInstance == null) {
            sInstance = new QuestionDialog();
        }
        return sInstance;
    }

    public void requestShowDailyQuestion(final Context context) {
        // Cleared before the context check, so stale answers are dropped even when nothing is
        // shown.
        answerObjectArray.clear();

        if (context == null) return;

        final LayoutInflater inflaters = LayoutInflater.from(context);
        final View myView = inflaters.inflate(R.layout.question_dialog, null, false);

        final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(context);
        HouLoadingAnimationDialog.instance().show(context, "QuestionDialog");// 로딩 dialog 표시.

        /* 오늘의 질문 요청 */
        new SimpleOkHttpClient().request("https://api.weather-app.example/DailyQuestion/getData", new SimpleOkHttpClient.OnOkHttpListener() {
            @Override
            public void onFinish(final JSONObject json) {
                /* 답변 이미지는 메인 스레드 밖에서 다운로드 */
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        mainQuestion = json.optString("question", null);
                        JSONArray answers = json.optJSONArray("answers");
                        for (int i = 0; answers != null && i < answers.length(); i++) {
                            JSONObject answer = answers.optJSONObject(i);
                            AnswerObject answerObject = new AnswerObject();
                            answerObject.seq = answer.optInt("seq");
                            answerObject.reAnswer = answer.optString("reAnswer", null);
                            answerObject.resultAnswer = answer.optString("resultAnswer", null);
                            answerObject.mainAnswer = downloadBitmap(answer.optString("mainAnswer"));
                            answerObject.mainAnswer_click = downloadBitmap(answer.optString("mainAnswer_click"));
                            answerObjectArray.add(answerObject);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (isAllProcessDone()) showDailyQuestionDialog(context.getAssets(), myView, mAlertDialogBuilder, context);
                        else HouLoadingAnimationDialog.instance().hide("QuestionDialog");// 답변이 없거나 불완전하면 아무것도 안 보임.
                    }
                }.execute();
            }

            @Override
            public void onTimeOut() {
                HouLoadingAnimationDialog.instance().hide("QuestionDialog");
            }
        });
    }

    /* 이미지 다운로드 - 실패하면 null (메인 스레드 밖에서 호출) */
    private Bitmap downloadBitmap(String url) {
        try {
            byte[] b = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            Log.e("houhou", "downloadBitmap : " + e);
            return null;
        }
    }

    /**
     * Expects mainQuestion to be set, because it is wrapped directly in a SpannableString. One
     * image per entry in answerObjectArray is added to the same layout.
     */
    private void showDailyQuestionDialog(AssetManager am, View view, AlertDialog.Builder alertDialogBuilder, final Context context) {
        /* dailyQuestion xml 의 id 와 연결 */
        final LinearLayout mainAnswerLayout = view.findViewById(R.id.mainAnswerLayout);
        TextView mainQuestionView = view.findViewById(R.id.mainQuestion);
        ImageView mainQuestionImageView = view.findViewById(R.id.mainQuestionImage);

        /* 메인 답변 설정 */
        LinearLayout.LayoutParams answerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,// 가로 길이 설정
                LinearLayout.LayoutParams.WRAP_CONTENT,// 세로 길이 설정
                1.0f); // layout_weight 설정
        // setMargins takes raw pixels, not dp.
        answerLayoutParams.setMargins(3, 3, 3, 3);// 좌,상,우,하 마진 설정

        /* 메인 질문 설정 */
        SpannableString spannableString = new SpannableString(mainQuestion);
        Linkify.addLinks(spannableString, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);/* 웹 주소와 이메일에 링크 적용 */
        mainQuestionView.setText(spannableString);
        mainQuestionView.setMovementMethod(LinkMovementMethod.getInstance());/* 링크 이동이 가능토록 해줌. */
        mainQuestionView.setTypeface(Typeface.createFromAsset(am, "hou_c_font_jua.otf"));// 폰트


        /* AlertDialogBuilder(알람 다이얼로그 설정 클래스) */
        alertDialogBuilder.setView(view);/* 해당 AlertDialogBuilder 에 view 를 설정 */
        // The dialog is created once, before the loop, so every answer image ends up in this
        // single dialog.
        alertDialogMainQuestion = alertDialogBuilder.create();/* alert dialog 완성 */



        /* 메인 이미지 Layout 에 추가 - 반복중*/
        for (final AnswerObject answerObject : answerObjectArray) {

            // Each image shares answerLayoutParams with weight 1, so the answers split the row
            // equally.
            final ImageView answerImageView = new ImageView(context);// 답변 이미지 뷰
            answerImageView.setImageBitmap(answerObject.mainAnswer);
            answerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);/* ImageView - 사진 크기를 이미뷰에 맞춤 */
            answerImageView.setAdjustViewBounds(true);/* ImageView - 이미지 종횡비를 유지하면서 경계 안으로 조정하는 속성 */
            answerImageView.setLayoutParams(answerLayoutParams);/* android:layout_weight = "1" , ImageView 에 대한 Layout 매개 변수 설정*/
            mainAnswerLayout.addView(answerImageView);

            /* AlertDialog 창 길이 설정 */
            alertDialogMainQuestion.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,//가로 길이 설정
                    LinearLayout.LayoutParams.WRAP_CONTENT);//세로 길이 설정
            alertDialogMainQuestion.setCancelable(false);// alertDialog 에서 백버튼으로 dialog 종료 하지 못하게 함.
            alertDialogMainQuestion.show();

            /* 메인 답변 클릭 리스너 : 부연설명 Dialog 열기 */
            answerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReQuestionDialog(context.getAssets(), context, answerObject, alertDialogMainQuestion);
                }
            });


            /* 메인 답변 터치 리스너 - 누르는 동안 클릭 이미지로 */
            answerImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView imageView = (ImageView) v;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.d("houhou", "MotionEvent : " + event.getAction());
                        imageView.setImageBitmap(answerObject.mainAnswer_click);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.d("houhou", "MotionEvent : " + event.getAction());
                        imageView.setImageBitmap(answerObject.mainAnswer);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        Log.d("houhou", "MotionEvent : " + event.getAction());
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        Log.d("houhou", "MotionEvent : " + event.getAction());
                        imageView.setImageBitmap(answerObject.mainAnswer);
                    }
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Log.d("houhou", "MotionEvent : " + event.getAction());
                    }

                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires. Returning true would block the re-question dialog.
                    return false;
                }
            });

        }
        // Runs once, after every answer image has been added.
        HouLoadingAnimationDialog.instance().hide("QuestionDialog");// 로딩 dialog 해제.
    }

    /* 부연설명 답변 버튼 입력시 AlertDialog 부연설명 Dialog 열기 */
    private void showReQuestionDialog(final AssetManager am, final Context context, final AnswerObject answerObject, final AlertDialog alertDialogMainQuestion) {

        // A missing answer logs and shows nothing.
        if (answerObject == null) {
            Log.e("houhou", "answerObject is null : " + answerObject);
            return;
        }

        String reAnswer = answerObject.reAnswer;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);// XML 에서 정의된 구조를 기반으로 View 객체를 생성하는 객체.
        View myView = inflater.inflate(R.layout.requestion_dialog, null, false);
        TextView reQuestionView = myView.findViewById(R.id.reQuestion);
        ImageView reQuestionDismiss = myView.findViewById(R.id.reQuestionDismiss);
        ImageView reQuestionConfirm = myView.findViewById(R.id.reQuestionConfirm);

        SpannableString spannableString = new SpannableString(reAnswer);
        Linkify.addLinks(spannableString, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);/* 웹 주소와 이메일에 링크 적용 */
        reQuestionView.setText(spannableString);
        reQuestionView.setMovementMethod(LinkMovementMethod.getInstance());/* 링크 이동이 가능토록 해줌. */
        reQuestionView.setTypeface(Typeface.createFromAsset(am, "hou_c_font_jua.otf"));


        alertDialogBuilder.setView(myView);/* 해당 AlertDialogBuilder 에 view 를 설정 */
        alertDialogReQuestion = alertDialogBuilder.create();/* alert dialog 완성 */

        /* AlertDialog 창 길이 설정 (가로 길이, 세로 길이) */
        alertDialogReQuestion.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        alertDialogReQuestion.show();

        /* 확인 : 부연설명 Dialog 와 질문 Dialog 닫고 결과 Dialog 열기 */
        reQuestionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogReQuestion.dismiss();
                alertDialogMainQuestion.dismiss();
                resultQuestionDialog(am, context, answerObject);
            }
        });

        /* 취소 : 부연설명 Dialog 닫기 */
        reQuestionDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogReQuestion.dismiss();
            }
        });
    }

    /* 결과 답변 버튼 입력시 AlertDialog 결과 Dialog 열기 */
    private void resultQuestionDialog(AssetManager am, Context context, final AnswerObject answerObject) {

        if (answerObject == null) {
            Log.e("houhou", "answerObject is null : " + answerObject);
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);// XML 에서 정의된 구조를 기반으로 View 객체를 생성하는 객체.
        View myView = inflater.inflate(R.layout.resultquestion_dialog, null, false);
        String resultAnswer = answerObject.resultAnswer;
        ImageView resultQuestionButtonView = myView.findViewById(R.id.resultQuestionButton);
        TextView resultQuestionTextView = myView.findViewById(R.id.resultQuestionText);

        SpannableString spannableString = new SpannableString(resultAnswer);
        Linkify.addLinks(spannableString, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);/* 웹 주소와 이메일에 링크 적용 */
        resultQuestionTextView.setText(spannableString);
        resultQuestionTextView.setMovementMethod(LinkMovementMethod.getInstance());/* 링크 이동이 가능토록 해줌. */
        resultQuestionTextView.setTypeface(Typeface.createFromAsset(am, "hou_c_font_jua.otf"));/* resultQuestionTextView - 문자 디자인 변경 */

        alertDialogBuilder.setView(myView);/* 해당 AlertDialogBuilder 에 myView 를 설정 */
        alertDialogResultQuestion = alertDialogBuilder.create();// alert dialog 완성
        alertDialogResultQuestion.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//가로 길이 설정, 세로 길이 설정
        alertDialogResultQuestion.show();

        // The only shown path that resets state. Closing the result dialog clears the question,
        // the answers and the dialog references.
        resultQuestionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogResultQuestion.dismiss();
                questionDataReset();
            }
        });
    }

    /**
     * Ready only when a question is set, there are exactly ANSWER_COUNT (3) answers, and each one
     * reports isValid().
     */
    private boolean isAllProcessDone() {
        if (mainQuestion == null) {/* mainQuestion == null 일때는 false 리턴 */
            return false;
        }

        if (answerObjectArray.size() != ANSWER_COUNT) {/* 답변 수 count 가 3 이 아닐 경우 false 리턴 */
            Log.e("houhou", "answerObjectArray.size() : " + answerObjectArray.size());
            return false;
        }

        for (AnswerObject answerObject : answerObjectArray) {
            if (!(answerObject.isValid())) {
                Log.e("houhou", "answerObject.isValid() : " + answerObject.isValid());
                return false;
            }
        }

        return true;
    }

    /**
     * Drops references only. It does not dismiss any dialog that is still showing.
     */
    public void questionDataReset() {
        mainQuestion = null;
        answerObjectArray.clear();
        alertDialogMainQuestion = null;
        alertDialogReQuestion = null;
        alertDialogResultQuestion = null;
    }
}
