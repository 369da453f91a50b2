/*
 * Shows two checkboxes whose labels name the app and whose states start from the stored choices.
 * Each toggle writes through PrivacyDao at once, so there is no save step, and leaving the screen
 * keeps whatever was toggled last.
 */
package com.ixdalio.meteocommon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixdalio.android.util.PrivacyDao;

/**
 * Privacy settings: the location and identifier choices, each change stored at once.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_settings);
        final PrivacyDao privacyDao = new PrivacyDao(this);
        String appName = getString(R.string.app_name);

        CheckBox location = findViewById(R.id.privacy_location);
        location.setText(getString(R.string.privacy_location_title, appName));
        // Boolean.TRUE.equals shows a never-stored choice as unchecked without unboxing null.
        location.setChecked(Boolean.TRUE.equals(privacyDao.getUseLocation()));
        // The listener is attached after setChecked, so setting the initial state does not store a
        // choice the user never made.
        location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                privacyDao.setUseLocation(checked);
            }
        });

        CheckBox identifiers = findViewById(R.id.privacy_identifiers);
        identifiers.setText(getString(R.string.privacy_device_title, appName));
        identifiers.setChecked(Boolean.TRUE.equals(privacyDao.getUseIdentifiers()));
        identifiers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                privacyDao.setUseIdentifiers(checked);
            }
        });
    }

}
