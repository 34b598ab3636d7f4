package galtanix.apps.apkinstaller;

import android.os.Bundle;

import b.b.k.c_2;

public class AppActivity extends c_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
    }
}
