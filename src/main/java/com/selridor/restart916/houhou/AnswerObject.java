package com.selridor.restart916.houhou;

import android.graphics.Bitmap;

/**
 * 답변 항목 데이터
 */
class AnswerObject {
    public String reAnswer = null;  // 교체할 답변
    public Bitmap mainAnswer = null;    // 메인 답변 미선택 이미지
    public Bitmap mainAnswer_click = null;  // 메인 답변 선택 이미지
    public String resultAnswer = null;  // 결과 답변
    public int seq = 0; // 답변 순번

    /**
     * Valid only when all four object fields are non-null; seq is not checked, so a zero seq still
     * passes.
     */
    public boolean isValid(){
        if ( reAnswer == null ){
            return false;
        }
        if ( mainAnswer == null ){
            return false;
        }
        if ( mainAnswer_click == null ){
            return false;
        }
        if ( resultAnswer == null ){
            return false;
        }
        return true;
    }
}
