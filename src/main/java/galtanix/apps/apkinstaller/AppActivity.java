/*
 * Activity whose only setup is inflating the activity_app layout when it is created.
 */
package galtanix.apps.apkinstaller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView so the AppCompat window is ready when the
        // layout is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
    }
}
