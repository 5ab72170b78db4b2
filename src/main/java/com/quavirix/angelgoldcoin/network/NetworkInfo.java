package com.quavirix.angelgoldcoin.network;

/**
 * Read once when the class loads, so set the property before first use.
 */
public class NetworkInfo {
    // 로그인 확인 주소: 서버는 시스템 속성 angelgoldcoin.server 로 정한다
    public static final String LOGIN_CHECK_URL = System.getProperty("angelgoldcoin.server", "http://localhost:8080") + "/login_check";
}
