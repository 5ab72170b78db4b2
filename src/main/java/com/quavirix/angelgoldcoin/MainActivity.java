package com.quavirix.angelgoldcoin;

import android.support.v7.app.AppCompatActivity;

// 메인 화면: 이 코드에 없는 화면이라 IntroActivity 가 여는 빈 화면만 둔다
public class MainActivity extends AppCompatActivity {
}
