package com.ralrefen.openlauncher.activity.tmp;

import android.app.Activity;
import android.os.Bundle;

// A disabled HOME activity: DeviceUtils enables it for a moment so that the HOME intent brings up the launcher chooser
public class HomeReset extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
