package com.selridor.restart916.houhou;

/**
 * 날씨 상황에 따라 캐릭터 변경 시 사용되는 기준 데이터 클래스
 */
public class MainCharWeatherDataUtil {

    private String sky = null; 												// 하늘  상태 [0:맑음/1:구름조금/2:구름많음/3:흐림]
    private String pty = null; 												// 강수상태 [0:없음/1:비/2비/눈/3:눈]
    private float t3h = 0; 													// 예상 기온 [℃]
    private int pop = 0;   													// 강수 확률 [%]
    private float ws = 0;  													// 풍속 [m/s]
    private int reh = 0;   													// 습도

    private int hour = 0;  													//시간 [0~23]

    /**
     * The argument order (t3h, pop, ws, sky, pty, reh, hour) differs from the field order, so
     * check it at each call.
     */
    public MainCharWeatherDataUtil(float t3h, int pop, float ws, String sky, String pty, int reh, int hour) {
        this.sky = sky;    												// 하늘  상태 [0:맑음/1:구름조금/2:구름많음/3:흐림]
        this.pty = pty;    												// 강수상태 [0:없음/1:비/2비/눈/3:눈]
        this.t3h = t3h;    												// 예상 기온 [℃]
        this.pop = pop;    												// 강수 확률 [%]
        this.ws = ws; 	   												// 풍속 [m/s]
        this.reh = reh;    												// 습도
        this.hour = hour;  												// 시간 [0~23]
    }

    /**
     * Each test checks one rule value against the stored weather. A null rule value always passes,
     * so a rule only needs to give the limits it uses. Numeric tests use Integer.parseInt, so text
     * like "2.5" throws NumberFormatException.
     */
    public boolean skyCode(String sky) {
        boolean setAble = true;											 
        if(sky == null) { 												// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble; 											
        } else if(this.sky.equals(sky) == true) { 						// 문자열이 같다면 true를 갖고 있을 것이다.
            setAble = true;												// 이 둘이 같다면 true 반환
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean ptyCode(String pty) {
        boolean setAble = true;											
        if(pty == null) { 												// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(this.pty.equals(pty) == true) { 						// 문자열이 같다면 true를 갖고 있을 것이다.
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    /**
     * startTime and endTime are inclusive bounds. Example: "6" and "18" match hours 6 to 18. A
     * window across midnight such as "22" and "5" can never pass both.
     */
    public boolean startTime(String sTime) {
        boolean setAble = true;											
        if(sTime == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(sTime) <= this.hour) { 	// 파라미터 <= 시간정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean endTime(String eTime) {
        boolean setAble = true;											
        if(eTime == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(eTime) >= this.hour) { 	// 파라미터 >= 시간정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    /**
     * Bounds are whole numbers while t3h is a float. Example: with t3h 25.4, minTemp("25") passes
     * but maxTemp("25") fails.
     */
    public boolean minTemp(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) <= this.t3h) { // 파라미터 <= 온도정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean maxTemp(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) >= this.t3h) { // 파라미터 >= 온도정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean minPop(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) <= this.pop) { // 파라미터 <= 강수확률이면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean maxPop(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) >= this.pop) { // 파라미터 >= 강수확률면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    /**
     * Same as the temperature checks: with ws 2.9, minWs("3") fails and maxWs("3") passes.
     */
    public boolean minWs(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) <= this.ws) {  // 파라미터 <= 풍속정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean maxWs(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) >= this.ws) {  // 파라미터 >= 풍속정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean minReh(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) <= this.reh) { 	// 파라미터  <= 습도정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }

    public boolean maxReh(String tempText) {
        boolean setAble = true;											
        if(tempText == null) { 											// 값이 설정되지 않았다면 Default값을 사용하기 위해 true 리턴
            return setAble;												
        } else if(Integer.parseInt(tempText) >= this.reh) { 	// 파라미터  >= 습도정보면 true를 반환
            setAble = true;												
        } else {														// 아니면 false 반환
            setAble = false;											
        }

        return setAble; 												// 결과값 반환
    }
    
    /**
     * Returns the name's index in this array, from 0 to 35. An unknown or null name gives 0, the
     * same as "hou_c_main_sunny". The order is the mapping, so inserting a name shifts every later
     * index.
     */
    public static int convertCharString(String charStr) {
    	String[] charIds =  {"hou_c_main_sunny", "hou_c_main_nap",
				             "hou_c_main_hot", "hou_c_main_moonnight",
				             "hou_c_main_dayfewcloud", "hou_c_main_nightfewcloud",
				             "hou_c_main_overcloud", "hou_c_main_rainwithpizza",
				             "hou_c_main_snowhou", "hou_c_main_cold2",
				             "hou_c_main_cold3", "hou_c_main_cold4",
				             "hou_c_main_cold5", "hou_c_main_cool2",
				             "hou_c_main_sunshine", "hou_c_main_melt",
				             "hou_c_main_hot2", "hou_c_main_hot3",
				             "hou_c_main_winternight", "hou_c_main_fullmoon",
				             "hou_c_main_ahchoo", "hou_c_main_houhou",
				             "hou_c_main_snow2", "hou_c_main_snow3",
				             "hou_c_main_clean_default", "hou_c_main_cleansky",
				             "hou_c_main_longnight", "hou_c_main_dry",
				             "hou_c_main_daymanycloud", "hou_c_main_nightmanycloud",
				             "hou_c_main_rain_default", "hou_c_main_snowynight",
				             "hou_c_main_mist", "hou_c_main_dust",
				             "hou_c_main_thunder", "hou_c_main_thunder2"};
    	
    	int index = 0;
    	for(int i = 0; i < charIds.length ; i++) {
    		if(charIds[i].equals(charStr)) {
    			// There is no break, so if a name were listed twice the last index would win.
    			index = i;
    		}
    	}
    	
        return index;
	}
}
