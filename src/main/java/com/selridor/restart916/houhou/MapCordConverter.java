package com.selridor.restart916.houhou;

public class MapCordConverter {
  /**
   * lat and lng are in degrees. The result is the grid cell that contains the point.
   */
  public static KoreaWeatherGrid calculation(double lat, double lng) {
    //
    // LCC DFS 좌표변환 (위경도 -> 격자 좌표)
    //
    // 변환 시 필요한 상수 변수 (각도 값은 float 정밀도로 계산된 값)
    double XO = 42.0; // 기준점 X좌표(GRID)
    double YO = 135.0; // 기준점 Y좌표(GRID)
    double PI = 3.141592025756836;

    //
    // LCC DFS 좌표변환을 위한 기초 자료
    //
    double DEGRAD = 0.01745328903198242;
    double re = 1274.2017540000002; // 지구 반경(km) / 격자 간격(km)
    double slat1 = 0.5235986709594727; // 투영 위도1(30 degree)
    double slat2 = 1.0471973419189453; // 투영 위도2(60 degree)
    double olon = 2.199114418029785; // 기준점 경도(126 degree)

    // tan(PI/4 + slat2/2) / tan(PI/4 + slat1/2)
    double sn = Math.tan(1.3089966773986816) / Math.tan(1.0471973419189453);
    sn = Math.log(Math.cos(slat1) / Math.cos(slat2)) / Math.log(sn);
    // tan(PI/4 + slat1/2)
    double sf = Math.tan(1.0471973419189453);
    sf = Math.pow(sf, sn) * Math.cos(slat1) / sn;
    // tan(PI/4 + olat/2), 기준점 위도 38 degree
    double ro = Math.tan(1.117010498046875);
    ro = re * sf / Math.pow(ro, sn);

    //
    // 위경도를 DFS 격자 좌표로 변환하는 루틴
    //
    double ra = Math.tan(PI * 0.25 + lat * DEGRAD * 0.5);
    ra = re * sf / Math.pow(ra, sn);
    double theta = lng * DEGRAD - olon;
    // Folds the longitude offset into [-PI, PI] so that points across the antimeridian do not
    // yield a near full-turn angle before it is scaled by sn.
    if (theta > PI) theta -= 2.0 * PI;
    if (theta < -PI) theta += 2.0 * PI;
    theta *= sn;

    // Adding 1.5 and then flooring rounds to the nearest cell and shifts it up by one. For
    // example, 0.4 + 42 + 1.5 = 43.9, which floors to 43.
    double x = (ra * Math.sin(theta)) + XO + 1.5;
    double y = (ro - ra * Math.cos(theta)) + YO + 1.5;

    return new KoreaWeatherGrid((int) Math.floor(x), (int) Math.floor(y));
  }
}
